/*
 * Gson model of one online task entry, with each field mapped from a snake_case JSON name. The
 * fields cover ids, display text and icons, coin settings, daily and total limits, an interval and
 * several times counters. The nested addition object carries a countdown in seconds. Entries
 * arrive as lists through OnlineItemListResponse, and OnlineTaskManager sorts them by id.
 */
package drabetia;

import com.google.gson.annotations.SerializedName;

public class OnlineItemBean {
    @SerializedName("id")
    public int id;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("eid")
    public int eid;
    @SerializedName("product_id")
    public int productId;
    @SerializedName("name")
    public String name;
    @SerializedName("brief")
    public String brief;
    @SerializedName("double_bonus")
    public int doubleBonus;
    @SerializedName("icon")
    public String icon;
    @SerializedName("coin_type")
    public int coinType;
    @SerializedName("coins")
    public int coins;
    @SerializedName("day_times")
    public int dayTimes;
    @SerializedName("total_times")
    public int totalTimes;
    @SerializedName("intervals")
    public int intervals;
    @SerializedName("icon_bubble")
    public String iconBubble;

    @SerializedName("task_id")
    public int taskId;
    @SerializedName("done_times")
    public int doneTimes;
    @SerializedName("reward_times")
    public int rewardTimes;
    /**
     * Parsed as a nested object, and it stays null when the JSON omits it.
     */
    @SerializedName("addition")
    public CountDownInfo addition;
    @SerializedName("double_reward_times")
    public int doubleRewardTimes;

    @Override
    public String toString() {
        // Labels each field with its JSON name and quotes the string fields. addition is printed
        // through its own toString, or as "null".
        return "OnlineItmeBean{" +
                "id=" + id +
                ", create_time='" + createTime + '\'' +
                ", update_time='" + updateTime + '\'' +
                ", eid=" + eid +
                ", product_id=" + productId +
                ", name='" + name + '\'' +
                ", brief='" + brief + '\'' +
                ", double_bonus=" + doubleBonus +
                ", icon='" + icon + '\'' +
                ", coin_type=" + coinType +
                ", coins=" + coins +
                ", day_times=" + dayTimes +
                ", total_times=" + totalTimes +
                ", intervals=" + intervals +
                ", icon_bubble='" + iconBubble + '\'' +
                ", task_id=" + taskId +
                ", done_times=" + doneTimes +
                ", reward_times=" + rewardTimes +
                ", addition=" + addition +
                ", double_reward_times=" + doubleRewardTimes +
                '}';
    }
}
