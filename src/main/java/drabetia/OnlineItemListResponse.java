/*
 * Gson model of the task list reply, holding a code, a message from "msg", and the OnlineItemBean
 * list under data.
 */
package drabetia;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnlineItemListResponse {

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String message;
    @SerializedName("data")
    public List<OnlineItemBean> data;
}
