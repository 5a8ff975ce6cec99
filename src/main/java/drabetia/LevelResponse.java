package drabetia;

/**
 * Envelope of a level file. Only data is read by callers; errcode and errmsg appear in toString
 * only.
 */
public final class LevelResponse {

    @JsonName(name = "data")
    private LevelData data;

    @JsonName(name = "errcode")
    private int errCode;

    @JsonName(name = "errmsg")
    private String errMsg;

    public final LevelData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "LevelDataBean(data=" + data + ", errcode=" + errCode + ", errmsg=" + errMsg + ")";
    }
}
