/*
 * Top-level envelope of a level JSON file as parsed by Gson; only the data part has a getter,
 * while the error code and message show only in toString.
 */
package drabetia;

import com.google.gson.annotations.SerializedName;

public final class LevelResponse {

    @SerializedName("data")
    private LevelData data;

    @SerializedName("errcode")
    private int errCode;

    @SerializedName("errmsg")
    private String errMsg;

    public final LevelData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "LevelDataBean(data=" + data + ", errcode=" + errCode + ", errmsg=" + errMsg + ")";
    }
}
