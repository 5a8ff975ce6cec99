/*
 * Base for popup units that LockDataManager orders by getPriority. processPopup returns the task's
 * target when canPop and checkConditions both succeed; otherwise it passes back the value it was
 * given. recordPopup reports a task skipped because another target already popped.
 */
package drabetia;

import com.qihoo.utils.Logger;

/**
 * 插屏任务
 *
 */
public abstract class PopupTask {

    /**
     * 满足条件时执行插屏
     *
     * @return 成功时返回插屏目标，否则返回传入的值
     */
    public String processPopup(String aVoid) {
        // Short-circuit: checkConditions, which may show the popup, runs only after canPop returns
        // true.
        if (canPop() && checkConditions()) {
            return getTarget();
        }
        return aVoid;
    }

    /**
     * 记录本次插屏被跳过
     *
     * @param aVoid 已弹出的插屏目标
     */
    public void recordPopup(String aVoid) {
        Logger.debug("LockDataManager", "this is " + getTarget() + "-----aVoid: " + aVoid);
        // Reports the skipped target paired with the target that did pop.
        StatsReporter.logWeatherAvoidEvent(getTarget(), aVoid);
    }

    /**
     * 执行插屏
     *
     * @return 成功返回true
     */
    protected abstract boolean checkConditions();

    /**
     * 返回是否可以插屏，默认返回true
     */
    public boolean canPop() {
        return true;
    }

    /**
     * 返回插屏目标
     */
    protected abstract String getTarget();

    /**
     * 返回插屏优先级
     */
    public abstract int getPriority();
}
