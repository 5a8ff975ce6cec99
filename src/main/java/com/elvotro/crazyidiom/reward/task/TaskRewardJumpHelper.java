/*
 * Turns a task's action string into an in-app navigation for that action. A recognised action
 * opens a game screen, a dialog or another screen, starts login, or loads a rewarded video. Any
 * other string is treated as an intent URI and started as an activity.
 */
package com.elvotro.crazyidiom.reward.task;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.utils.Logger;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

import drabetia.AdEventListener;
import drabetia.GameLevelUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.StatsReporter;

public class TaskRewardJumpHelper {

  public static void jump(Activity context, String doAction) {
    // Each game route is opened at the level after the last passed one. The argument to
    // getPassedLevel differs per branch (1 to 4), so each route uses its own count.
    if("go_cyjl".equals(doAction)) {
      ARouter.getInstance().build("/idiom_solitaire/GameActivity")
          .withInt("LEVEL",GameLevelUtils.getPassedLevel(1)+1)
          .navigation(context);
    } else if("go_ktccy".equals(doAction)){
      ARouter.getInstance().build("/idiom_guess/GuessGameActivity")
          .withInt("LEVEL",GameLevelUtils.getPassedLevel(2)+1)
          .navigation(context);
    } else if("go_cyxxl".equals(doAction)) {
      ARouter.getInstance().build("/idiom_eliminate/EliminateGameActivity")
          .withInt("LEVEL",GameLevelUtils.getPassedLevel(3)+1)
          .navigation(context);
    } else if("go_answer".equals(doAction)) {
      ARouter.getInstance().build("/idiom_answer/AnswerGameActivity")
          .withInt("LEVEL",GameLevelUtils.getPassedLevel(4)+1)
          .navigation(context);
    } else if("go_strength".equals(doAction)) {
      // The service is looked up through the router; if the lookup returns null, the action does
      // nothing.
      IStrengthService service = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
      if(service != null){
        service.showStrengthInsufficiencyDialog(context);
      }
    } else if("go_sign".equals(doAction)) {
      // No context is passed here, unlike the game routes.
      ARouter.getInstance().build("/reward_task/SignListDialogActivity")
          .navigation();
    } else if("wx_login".equals(doAction)) {
      IUserInfoManager manager = (IUserInfoManager) ARouter.getInstance().build("/user_info/UserInfoManager").navigation();
      if(manager != null){
        // Login is started with a null callback, so its result is not observed here.
        manager.login(null);
      }
    } else if("go_tx".equals(doAction)) {
      ARouter.getInstance().build("/gold_coin/WithdrawalActivity").navigation();
    } else if("watch_video".equals(doAction)) {
      // Only the close event is handled. It logs a stats event after running the base behaviour.
      AdManager.getInstance().loadVideoAd(context, "task_watch_video", new AdEventListener(){
        @Override
        public void onAdClose(AdInfo adInfo) {
          super.onAdClose(adInfo);
          StatsReporter.logEvent("_ZS_fkdcy_task","video_watched");
        }
      });
    } else {
      try {
        // Fallback: with URI_INTENT_SCHEME the string is parsed in intent URI form. Clearing the
        // component and selector and adding CATEGORY_BROWSABLE makes the intent resolve only
        // through matching intent filters.
        Intent intent = Intent.parseUri(doAction, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        if (!(context instanceof Activity)) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
      } catch (Throwable tr) {
        if (Logger.isDebug()) {
          Logger.error("TaskRewardJumpHelper",tr.toString());
        }
      }
    }
  }
}
