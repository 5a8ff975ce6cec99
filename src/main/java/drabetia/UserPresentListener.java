package drabetia;

import android.content.Intent;

public class UserPresentListener implements LockScreenManager.OnReceiveListener {

    @Override
    public void onUserPresent(Intent intent, boolean onPoll) {
        com.qihoo.utils.Logger.log("PromotePopup", "监听到屏幕解锁");
        // Logs each screen unlock. The event name gets a _poll suffix when the unlock was found by
        // polling.
        StatsReporter.logExternalPopTypeEvent("on_user_present", "user_present" + (onPoll ? "_poll" : ""));
        LockDataManager.getInstance().popWithUnlock();
    }

    @Override
    public void onScreenOn(Intent intent) {

    }

    @Override
    public void onScreenOff(Intent intent) {
        // A new lock starts a new round: every popup task may run again at the next unlock.
        LockDataManager.getInstance().reset();

    }

}
