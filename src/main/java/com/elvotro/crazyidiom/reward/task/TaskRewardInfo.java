/*
 * Holds one reward task's counters and step progress as read from a server JSON object, and
 * derives from them the task's limit and its display status. parse fills the fields and clamps the
 * counters. addSteps, addDoneTimes and takeReward then change the same fields as the player
 * progresses and claims. getStatus re-reads the current fields on every call, so it always
 * reflects the latest change.
 */
package com.elvotro.crazyidiom.reward.task;

import org.json.JSONObject;

public class TaskRewardInfo {
  public String taskId;
  public String eventId;
  public String statCallbackKey;
  public String title;
  public String desc;
  public String icon;
  public String jumpUrl;
  /**
   * Defaults to "Go" when the JSON has no btn_text; the other text fields become empty strings
   * when their keys are missing.
   */
  public String btnText;

  // 完成次数
  public int doneTimes = 0;
  // 领取次数
  public int rewardTimes = 0;
  // 当天次数
  public int dayTimes = 1;
  // 总次数
  public int totalTimes;

  // 当前进度
  public int currentSteps;
  // 完成进度
  public int totalSteps = 1;

  public int coins;

  /**
   * totalTimes doubles as the task type. Zero means the task is limited per day by dayTimes; any
   * other value becomes the overall limit in getMaxTimes.
   */
  public int getType() {
    return totalTimes;
  }

  // 1-已领取 2-进行中 4-待领取
  public int getStatus() {
    int status;
    // Checked first, so a fully claimed task reads as 1 even when its steps are full. Example:
    // totalTimes 0, dayTimes 3, rewardTimes 1, doneTimes 2 gives 4.
    if (rewardTimes >= getMaxTimes()) {
      status = 1;
    } else if (doneTimes > rewardTimes || currentSteps == totalSteps) {
      status = 4;
    } else {
      status = 2;
    }
    return status;
  }

  public int getMaxTimes() {
    return this.getType() == 0 ? this.dayTimes : this.totalTimes;
  }

  public boolean addSteps(int n) {
    // Progress only moves while below the goal and is clamped into 0..totalSteps. For example,
    // with totalSteps 3, currentSteps 2 and n 5, the result is 3 and the method returns true. Once
    // the goal is full it returns false.
    if (currentSteps < totalSteps) {
      currentSteps += n;
      currentSteps = Math.min(Math.max(currentSteps, 0), totalSteps);
      return true;
    }
    return false;
  }

  public boolean addDoneTimes(int n) {
    this.doneTimes += n;
    // Kept between rewardTimes and the limit, so completions never fall below claims. This method
    // always returns true.
    this.doneTimes = Math.min(Math.max(this.doneTimes, this.rewardTimes), getMaxTimes());
    return true;
  }

  public boolean takeReward() {
    this.rewardTimes += 1;
    this.rewardTimes = Math.min(Math.max(this.rewardTimes, 0), getMaxTimes());
    // Resetting the steps lets the next round start again from zero.
    this.currentSteps = 0;
    return true;
  }

  public void parse(JSONObject task) {
    if (task != null) {
      taskId = task.optString("task_id");
      eventId = task.optString("eid");
      statCallbackKey = task.optString("stat_callback_key");
      title = task.optString("name");
      desc = task.optString("brief");
      icon = task.optString("icon");
      btnText = task.optString("btn_text", "Go");

      // 每日可完成次数
      dayTimes = task.optInt("day_times", dayTimes);
      // 奖励领取次数
      rewardTimes = task.optInt("reward_times", rewardTimes);
      // 完成次数
      int done = task.optInt("done_times", doneTimes);
      int videoRewardTimes = task.optInt("double_done_times", 0);
      // double_reward_times is added to rewardTimes below, and double_done_times competes with
      // done_times for doneTimes.
      int videoDoneTimes = task.optInt("double_reward_times", 0);

      coins = task.optInt("coins", coins);

      // Read before the clamps below, because getMaxTimes depends on totalTimes and dayTimes.
      totalTimes = task.optInt("total_times", totalTimes);

      JSONObject addition = task.optJSONObject("addition");
      if (addition != null) {
        // 进度
        currentSteps = addition.optInt("now_steps", currentSteps);
        totalSteps = addition.optInt("total_steps", totalSteps);
      }

      jumpUrl = task.optString("jump_url");

      // 领取次数
      this.rewardTimes += videoDoneTimes;
      // Claims are clamped before completions, because the lower bound for doneTimes is
      // rewardTimes. Example: day_times 2, reward_times 1, double_reward_times 1 and done_times 1
      // give rewardTimes 2 and then doneTimes 2, so the status is 1.
      this.rewardTimes = Math.min(Math.max(this.rewardTimes, 0), getMaxTimes());

      // 完成次数
      this.doneTimes = Math.max(done, videoRewardTimes);
      this.doneTimes = Math.min(Math.max(this.doneTimes, this.rewardTimes), getMaxTimes());

      // 是否需要领取
      if (getStatus() == 4) {
        // Shows a claimable task as having full progress.
        currentSteps = totalSteps;
      }
    }
  }

  @Override
  public String toString() {
    return "TaskRewardInfo{" +
        "id='" + taskId + '\'' +
        ", type=" + getType() +
        ", title='" + title + '\'' +
        ", desc='" + desc + '\'' +
        ", current=" + currentSteps +
        ", max=" + totalSteps +
        ", coin=" + coins +
        ", status=" + getStatus() +
        ", doAction='" + jumpUrl + '\'' +
        '}';
  }
}
