/*
 * Singleton that picks which popup tasks may show after unlock. Tasks sit in TreeSets sorted by
 * descending priority. popWithUnlock walks them in that order, lets each one try while nothing has
 * popped yet, and lets later tasks try only if their target is in lockTargets; the rest are just
 * recorded as skipped. Popped targets and the pending target carry over between calls until reset
 * clears them. When PluginConfig.isNotCrazyIdiomPackage() is true, the loop is skipped and a
 * routed service prepares the promote window instead.
 */
package drabetia;

import com.alibaba.android.arouter.launcher.ARouter;

import android.os.Bundle;
import android.support.v4.util.ArraySet;

import com.elvotro.crazyidiom.receiver.PromoteWindowPopupController;
import com.qihoo.utils.Logger;
import com.qihoo360.crazyidiom.common.interfaces.IPromotePopupWindowService;

import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

/**
 * 存放lockFlag数据
 */

public class LockDataManager {
    // 是否被锁住的标标记
    private int lockFlags = 0;
    // 已有插屏时仍可继续处理的插屏目标
    private final Set<String> lockTargets = new ArraySet<>();
    // 已经弹出的插屏目标
    private final Set<String> poppedTargets = new ArraySet<>();

    /**
     * Target of the last task that popped, handed to each following task; a task that does not pop
     * returns it unchanged. reset sets it back to null.
     */
    private String pendingPopup;

    //定义一个含优先级的插屏队列
    private final TreeSet<PopupTask> lockTasks;
    // 存放所有插屏任务
    private final TreeSet<PopupTask> allTasks;
    // 默认是开启的状态
    public boolean enabled = true;

    // 实现单例模式
    private static volatile LockDataManager instance;

    /**
     * lockTargets is filled first, and one PromoteWindowPopupController instance is shared by both
     * sets.
     */
    private LockDataManager() {
        initLockTargets();
        // 插屏优先级 由高到低
        final Comparator<PopupTask> comparator = (task1, task2) -> comparePriority(task1, task2);


        // Holds only the promote controller and is read by dismissByTarget alone.
        lockTasks = new TreeSet<>(comparator);
        PromoteWindowPopupController promoteWindowPopupController = new PromoteWindowPopupController();
        lockTasks.add(promoteWindowPopupController);

        // Because the comparator compares priority only, two tasks with equal priority count as
        // one element and the later add is dropped.
        allTasks = new TreeSet<>(comparator);
        allTasks.add(new UnlockWindowPopupTask());
        allTasks.add(promoteWindowPopupController);
    }

    /**
     * Descending order: for priorities 30 and 10, comparing (30-task, 10-task) gives 10-30 = -20,
     * so the 30 task comes first.
     */
    private static int comparePriority(PopupTask task1, PopupTask task2) {
        return task2.getPriority() - task1.getPriority();
    }

    /**
     * 开锁状态下 插屏要检测的事件
     */
    private void initLockTargets() {
        lockTargets.add("TARGET_UNLOCK_WINDOW");
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static LockDataManager getInstance() {
        if (instance == null) {
            synchronized (LockDataManager.class) {
                if (instance == null) {
                    instance = new LockDataManager();
                }
            }
        }
        return instance;
    }

    //解锁后的插屏逻辑
    public boolean popWithUnlock() {

        // Locks the same monitor as the synchronized popWithScreenOn, so the two never run at
        // once.
        synchronized (this) {
            if (Logger.isDebug()) {
                Logger.debug("LockDataManager", "popWithUnlock: []");
            }
            if (!PluginConfig.isNotCrazyIdiomPackage()) {
                try {
                    // Example: with poppedTargets empty, the priority-30 unlock task pops and adds
                    // TARGET_UNLOCK_WINDOW. A later task whose target is not in lockTargets then
                    // only gets recordPopup with that target.
                    for (PopupTask task : allTasks) {
                        if (poppedTargets.isEmpty() || lockTargets.contains(task.getTarget())) {
                            // Non-null once any task in this session has popped, since failing
                            // tasks pass the previous value back; adding an existing target to the
                            // set changes nothing.
                            pendingPopup = task.processPopup(pendingPopup);
                            if (pendingPopup != null) {
                                poppedTargets.add(pendingPopup);
                            }
                        } else {
                            task.recordPopup(pendingPopup);
                        }
                    }
                    // True if anything popped since the last reset, not only during this call.
                    return !poppedTargets.isEmpty();
                } finally {
                    // Runs on return or exception, so the final pending target is always logged.
                    Logger.debug("LockDataManager", "popWithUnlock: " + pendingPopup);
                }
            } else {
                // A null service means the route was not found, and the method reports false;
                // otherwise it ends up returning true.
                IPromotePopupWindowService iPromotePopupWindowService = (IPromotePopupWindowService) ARouter.getInstance()
                        .build("/promote_popup/PromotePopupWindowServiceImpl")
                        .navigation();
                if (iPromotePopupWindowService != null) {
                    iPromotePopupWindowService.preparePopupPromoteWindow();
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only logs the bundle and always reports true.
     */
    public synchronized boolean popWithScreenOn(Bundle bundle) {
        Logger.debug("LockDataManager", "popWithScreenOn: " + bundle);
        return true;
    }

    /**
     * Bitwise set, e.g. flags 0b01 with flag 0b10 gives 0b11.
     */
    public void addLockFlag(int flag) {
        lockFlags |= flag;
    }

    /**
     * Clears only the given bits, e.g. 0b11 minus 0b01 gives 0b10.
     */
    public void removeLockFlag(int flag) {
        lockFlags &= ~flag;
    }

    /**
     * Starts a new popup session; enabled and the task sets are left as they are.
     */
    public void reset() {
        lockFlags = 0;
        pendingPopup = null;
        poppedTargets.clear();
    }

    /**
     * 检查并执行指定目标的插屏单元
     *
     * @param target 插屏目标
     */
    public void dismissByTarget(String target) {
        // Only tasks in lockTasks are reached, and the result of checkConditions is ignored.
        for (PopupTask task : lockTasks) {
            if (task.getTarget().equals(target) && task.canPop()) {
                task.checkConditions();
            }
        }
    }

    public void onPopupDismissed(String target) {
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * UnlockWindowPopupTask sets this to false after showing its popup, and reset does not restore
     * it.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
