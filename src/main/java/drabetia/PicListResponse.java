/*
 * Gson model of a picture-list reply; GuessPicManager stores it in preferences and sets startLevel
 * to mark which ten-id group it holds.
 */
package drabetia;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PicListResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("startLevel")
    public int startLevel;
    @SerializedName("data")
    public List<PicItem> data;

    public static class PicItem {
        @SerializedName("id")
        public int id;
        @SerializedName("url")
        public String url;
    }
}
