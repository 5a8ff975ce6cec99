package drabetia;

public class OnlineItemBean {
    @JsonKey(value = "id")
    public int id;
    @JsonKey(value = "create_time")
    public String createTime;
    @JsonKey(value = "update_time")
    public String updateTime;
    @JsonKey(value = "eid")
    public int eid;
    @JsonKey(value = "product_id")
    public int productId;
    @JsonKey(value = "name")
    public String name;
    @JsonKey(value = "brief")
    public String brief;
    @JsonKey(value = "double_bonus")
    public int doubleBonus;
    @JsonKey(value = "icon")
    public String icon;
    @JsonKey(value = "coin_type")
    public int coinType;
    @JsonKey(value = "coins")
    public int coins;
    @JsonKey(value = "day_times")
    public int dayTimes;
    @JsonKey(value = "total_times")
    public int totalTimes;
    @JsonKey(value = "intervals")
    public int intervals;
    @JsonKey(value = "icon_bubble")
    public String iconBubble;

    @JsonKey(value = "task_id")
    public int taskId;
    @JsonKey(value = "done_times")
    public int doneTimes;
    @JsonKey(value = "reward_times")
    public int rewardTimes;
    /**
     * Nested count_down data for this task.
     */
    @JsonKey(value = "addition")
    public CountDownInfo addition;
    @JsonKey(value = "double_reward_times")
    public int doubleRewardTimes;

    @Override
    public String toString() {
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
