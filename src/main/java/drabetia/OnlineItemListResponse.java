package drabetia;

import java.util.List;

/**
 * Task list wrapper; OnlineTaskManager acts on it only when code is 0.
 */
public class OnlineItemListResponse {

    @JsonKey(value = "code")
    public int code;
    @JsonKey(value = "msg")
    public String message;
    @JsonKey(value = "data")
    public List<OnlineItemBean> data;
}
