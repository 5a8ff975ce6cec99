/*
 * Keeps the task list fetched from the server in memory, grouped by stat callback key, and keeps
 * each task's counters in step with the player's actions. loadTasks fetches the list, fills in
 * default keys and jump actions, and rebuilds the index. onEvent builds a key from an event,
 * advances progress on the matching tasks, and reports a task to the server once its steps are
 * full. handleTaskClick either claims a reward directly or reports first and claims on success.
 * Every local change ends in notifyListeners, so registered UI listeners refresh.
 */
package com.elvotro.crazyidiom.reward.task;

import android.text.TextUtils;

import com.qihoo.utils.ToastUtils;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.Logger;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

import drabetia.ApiUrls;
import drabetia.HttpManager;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskRewardManager {
  /**
   * volatile pairs with the double-checked locking in getInstance, so other threads never see a
   * partly built instance.
   */
  private volatile static TaskRewardManager instance;

  public interface TaskUpdateListener {
    void onChanged();
  }

  /**
   * Both tables are keyed by the task's eventId and are used by fillDefaults only when the server
   * leaves the field empty. statKeys values follow the event#action#type form that buildKey
   * produces, and ids 70 to 75 share one key, so those tasks land in one list.
   */
  public static final HashMap<String, String> statKeys = new HashMap<>();
  public static final HashMap<String, String> jumpActions = new HashMap<>();
  static {
    //签到成功
    statKeys.put("60", "_ZS_fkdcy_sign_gold_pop#sign_suc");
    jumpActions.put("60", "go_sign");
    //金币领取成功
    statKeys.put("61", "_ZS_fkdcy_gold_pop#return#receive_success");
    jumpActions.put("61", "go_cyjl");
    //体力恢复领取成功
    statKeys.put("62", "_ZS_fkdcy_vit#return#recover_success");
    jumpActions.put("62", "go_strength");
    //成语接龙完成关卡
    statKeys.put("63", "_ZS_fkdcy_idiom_jielong#pass");
    jumpActions.put("63", "go_cyjl");

    //看图猜成语完成关卡
    statKeys.put("64", "_ZS_fkdcy_idiom_picture#pass");
    jumpActions.put("64", "go_ktccy");
    //成语消消乐完成关卡
    statKeys.put("65", "_ZS_fkdcy_idiom_eliminate#pass");
    jumpActions.put("65", "go_cyxxl");
    //看图猜成语看视频查看答案
    statKeys.put("66", "_ZS_fkdcy_idiom_picture#video_watched#look_answer");
    jumpActions.put("66", "go_ktccy");
    //视频观看成功
    statKeys.put("67", "_ZS_fkdcy_task#video_watched");
    jumpActions.put("67", "watch_video");
    //登录成功
    statKeys.put("68", "login#wx_login_suc");
    jumpActions.put("68", "wx_login");
    //提现成功
    statKeys.put("69", "_ZS_fkdcy_tx#cash_success");
    jumpActions.put("69", "go_tx");
    statKeys.put("70", "_ZS_fkdcy_gg#pass");
    jumpActions.put("70", "go_cyjl");
    statKeys.put("71", "_ZS_fkdcy_gg#pass");
    jumpActions.put("71", "go_cyjl");
    statKeys.put("72", "_ZS_fkdcy_gg#pass");
    jumpActions.put("72", "go_cyjl");
    statKeys.put("73", "_ZS_fkdcy_gg#pass");
    jumpActions.put("73", "go_cyjl");
    statKeys.put("74", "_ZS_fkdcy_gg#pass");
    jumpActions.put("74", "go_cyjl");
    statKeys.put("75", "_ZS_fkdcy_gg#pass");
    jumpActions.put("75", "go_cyjl");
  }

  /**
   * One stat key can map to several tasks, and a single event advances all of them.
   */
  private HashMap<String, List<TaskRewardInfo>> tasksByKey = new HashMap<>();
  private List<TaskUpdateListener> listeners = new ArrayList<>();

  private TaskRewardManager() {
  }

  public static TaskRewardManager getInstance() {
    if (instance == null) {
      synchronized (TaskRewardManager.class) {
        if (instance == null) {
          instance = new TaskRewardManager();
        }
      }
    }
    return instance;
  }

  /**
   * 获取某个类型的任务
   *
   * @param type -1-全部
   * @return 任务列表
   */
  public List<TaskRewardInfo> getTasksByType(int type) {
    List<TaskRewardInfo> result = new ArrayList<>();
    Collection<List<TaskRewardInfo>> values = tasksByKey.values();
    for (List<TaskRewardInfo> tasks : values) {
      // -1 returns every task. Any other value is compared with getType, which is totalTimes, so 0
      // selects the per-day tasks.
      if (type == -1) {
        result.addAll(tasks);
      } else {
        for (TaskRewardInfo task : tasks) {
          if (type == task.getType()) {
            result.add(task);
          }
        }
      }
    }

    // 排序
    Collections.sort(result, new Comparator() {
      public int compare(Object o1, Object o2) {
        return compareTasks((TaskRewardInfo) o1, (TaskRewardInfo) o2);
      }

      public int compareTasks(TaskRewardInfo t1, TaskRewardInfo t2) {
        // Sorts by status from high to low: 4 (claimable) first, then 2 (in progress), then 1
        // (claimed). Ties are ordered by taskId ascending.
        int ret = t2.getStatus() - t1.getStatus();
        if (ret == 0) {
          return t1.taskId.compareTo(t2.taskId);
        } else {
          return ret;
        }
      }
    });

    return result;
  }

  /**
   * 获取待领取的任务数
   */
  public int getReadyCount() {
    int count = 0;
    Collection<List<TaskRewardInfo>> values = tasksByKey.values();
    for (List<TaskRewardInfo> tasks : values) {
      for (TaskRewardInfo task : tasks) {
        // Counts only claimable tasks, meaning status 4.
        if (task.getStatus() == 4) {
          count++;
        }
      }
    }
    return count;
  }

  /**
   * 拉取任务列表
   */
  public void loadTasks() {
    // Every request in this class passes source "6" to the URL builder.
    HttpManager.getInstance().request(ApiUrls.getTaskListUrlBySource("6"), new HttpManager.HttpCallback() {
      @Override
      public void onFailure(okhttp3.Call call, IOException e) {
      }

      @Override
      public void onResponse(okhttp3.Call call, String body) {
        try {
          List<TaskRewardInfo> tasks = new ArrayList<>();
          JSONObject json = new JSONObject(body);
          JSONArray data = json.optJSONArray("data");
          if (data != null) {
            for (int i = 0; i < data.length(); i++) {
              JSONObject task = data.getJSONObject(i);
              TaskRewardInfo model = new TaskRewardInfo();
              model.parse(task);
              tasks.add(model);
            }
          }

          // Must run before indexTasks, because the index is keyed by statCallbackKey.
          fillDefaults(tasks);

          // Clearing happens only after the whole body has parsed. A JSON error jumps to the catch
          // and leaves the old index untouched.
          tasksByKey.clear();
          indexTasks(tasks);
          notifyListeners();
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * 上报任务可点击
   *
   * @param model    任务
   * @param taskType 任务类型
   * @param callback 回调
   */
  public void reportTask(TaskRewardInfo model, int taskType, ResultCallback callback) {
    HttpManager.getInstance().request(ApiUrls.getDoTaskUrl(model.taskId, "6", taskType), new HttpManager.HttpCallback() {
      @Override
      public void onFailure(okhttp3.Call call, IOException e) {
        showError(null);
      }

      @Override
      public void onResponse(okhttp3.Call call, String body) {
        // code stays -1 if the body is not valid JSON, so the callback still runs and sees a
        // failure.
        int code = -1;
        try {
          JSONObject json = new JSONObject(body);
          code = json.optInt("code");
          if (code == 0) {
            //只是领取不需要加完成次数
            if (taskType != 1) {
              model.addDoneTimes(1);
              notifyListeners();
            }
          }
        } catch (Exception e) {
          showError("Json parse error");
        }

        // Called for every response, including parse errors, but not on network failure.
        if (callback != null) {
          callback.onResult(code, null, null);
        }
      }
    });
  }

  /**
   * 处理任务条件奖励任务的点击事件
   *
   * @param model    任务
   * @param taskType 任务类型
   */
  public void handleTaskClick(final TaskRewardInfo model, final int taskType) {
    // The reward is claimed directly only when taskType is not 0, 1 or 2, or when it is 0 and a
    // completion is waiting to be claimed. Example: type 0, doneTimes 2, rewardTimes 1 claims at
    // once. All other cases report first and claim only if the report returns code 0.
    if (taskType != 2 && taskType != 1
        && (taskType != 0 || model.doneTimes > model.rewardTimes)) {
      receiveReward(model, taskType);
    } else {
      // 上报进度，成功后再领取奖励
      ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(int code, Exception exception, Object data) {
          if (code == 0) {
            receiveReward(model, taskType);
          }
        }
      };
      reportTask(model, taskType, callback);
    }
  }

  void receiveReward(final TaskRewardInfo model, final int taskType) {
    HttpManager.getInstance().request(ApiUrls.getRecvAwardUrl(model.taskId, "6", taskType), new HttpManager.HttpCallback() {
      @Override
      public void onFailure(okhttp3.Call call, IOException e) {
        showError(null);
      }

      @Override
      public void onResponse(okhttp3.Call call, String body) {
        try {
          JSONObject json = new JSONObject(body);
          int code = json.optInt("code");
          if (code == 0) {
            //增加金币
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
              // The default of -1 skips the coin grant when data has no coin; a value of 0 is
              // still passed on.
              int coin = data.optInt("coin", -1);
              if (coin >= 0) {
                IGoldCoinService service = (IGoldCoinService) ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
                if (service != null) {
                  service.addGoldCoin(coin);
                }
              }
            }

            //领取次数+1
            if (taskType != 1) {
              model.takeReward();
              notifyListeners();
            }

            // Type 0 claims, including those triggered after reporting from handleTaskClick, show
            // no toast.
            if (taskType != 0) {
              ToastUtils.show(ContextHolder.getContext(), R.string.receive_suc);
            }
          }
        } catch (Exception e) {
          showError("Json parse error");
        }
      }
    });
  }

  private void showError(String msg) {
    // A null or empty message falls back to "network error".
    if (TextUtils.isEmpty(msg)) {
      msg = "network error";
    }

    ToastUtils.show(ContextHolder.getContext(), msg);
  }

  private void fillDefaults(List<TaskRewardInfo> tasks) {
    for (TaskRewardInfo task : tasks) {
      if(TextUtils.isEmpty(task.statCallbackKey)) {
        // Falls back to the table entry for the task's eventId, and then to "default". jumpUrl has
        // no last fallback, so an unknown eventId leaves it null.
        task.statCallbackKey = statKeys.get(task.eventId);
        if(TextUtils.isEmpty(task.statCallbackKey)) {
          task.statCallbackKey = "default";
        }
      }
      if(TextUtils.isEmpty(task.jumpUrl)) {
        task.jumpUrl = jumpActions.get(task.eventId);
      }
    }
  }

  public void onEvent(String event, Map<String, String> params) {
    if (Logger.isDebug()) {
      Logger.debug("TaskRewardManager", event + " " + params);
    }

    if (params != null) {
      String key = buildKey(event, params);
      List<TaskRewardInfo> tasks = tasksByKey.get(key);
      if (tasks != null) {
        for (TaskRewardInfo task : tasks) {
          // Claimed tasks, meaning status 1, take no more progress.
          if(task == null || task.getStatus() == 1) {
            continue;
          }
          // addSteps returns false once the steps are full, so a finished but unclaimed task is
          // not reported again.
          boolean changed = task.addSteps(1);
          if (changed) {
            // Reaching the goal triggers a type-0 report, whose success adds a completion and
            // notifies listeners. Otherwise listeners are notified here. Example: totalSteps 3 and
            // currentSteps 2 move to 3, so the task is reported.
            if (task.currentSteps == task.totalSteps) {
              reportTask(task, 0, null);
            } else {
              notifyListeners();
            }
          }
        }
      }
    }
  }

  /**
   * Appends to any existing list, so tasks sharing a key are grouped in load order.
   */
  private void indexTasks(List<TaskRewardInfo> tasks) {
    for (TaskRewardInfo task : tasks) {
      String key = task.statCallbackKey;
      List<TaskRewardInfo> subTasks = tasksByKey.get(key);
      if (subTasks == null) {
        subTasks = new ArrayList<>();
        tasksByKey.put(key, subTasks);
      }
      subTasks.add(task);
    }
  }

  private String buildKey(String event, Map<String, String> params) {
    // Empty parts are skipped: event "e" with action "a" and no type gives "e#a". This matches the
    // format of statCallbackKey so the lookup in onEvent can find the tasks.
    StringBuilder builder = new StringBuilder();
    builder.append(event);
    String action = params.get("action");
    if (!TextUtils.isEmpty(action)) {
      builder.append("#").append(action);
    }
    String type = params.get("type");
    if (!TextUtils.isEmpty(type)) {
      builder.append("#").append(type);
    }
    return builder.toString();
  }

  public void addListener(TaskUpdateListener listener) {
    // Adding the same listener twice is a no-op.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(TaskUpdateListener listener) {
    listeners.remove(listener);
  }

  public void notifyListeners() {
    if (listeners == null || listeners.isEmpty()) {
      return;
    }
    // Listeners are called in the order they were registered.
    for (TaskUpdateListener listener : listeners) {
      listener.onChanged();
    }
  }
}
