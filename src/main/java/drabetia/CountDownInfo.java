package drabetia;

public class CountDownInfo {

    /**
     * The addition field of OnlineItemBean uses this type.
     */
    @JsonKey(value = "count_down")
    public int countDown;
}
