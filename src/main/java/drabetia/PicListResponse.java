package drabetia;

import java.util.List;

/**
 * startLevel tags a cached list with the group it covers, matched by GuessPicManager.
 */
public class PicListResponse {
    @JsonField(value = "code")
    public int code;
    @JsonField(value = "msg")
    public String msg;
    @JsonField(value = "startLevel")
    public int startLevel;
    @JsonField(value = "data")
    public List<PicItem> data;

    public static class PicItem {
        @JsonField(value = "id")
        public int id;
        @JsonField(value = "url")
        public String url;
    }
}
