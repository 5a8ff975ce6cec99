package drabetia;

import java.util.ArrayList;
import java.util.List;

public class ConditionalPopupTask extends PopupTask {
    //前置条件
    protected final List<Precondition> checks = new ArrayList<>();
    /**
     * Never assigned in this class, so getPriority returns 0 unless overridden.
     */
    private int priority;
    private final String target;
    private String name;

    public ConditionalPopupTask(String target) {
        this.target = target;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    protected boolean checkConditions() {
        try {
            // Checks run in list order. The first failure stops the loop, and its message is
            // reported as the reason.
            for (final Precondition check : checks) {
                check.check();
            }
            LockDataManager.getInstance().onPopupDismissed(target);
            return true;
        } catch (final Exception e) {
            ReportHelper.reportPopFailed(target, e.getMessage());
            return false;
        }
    }

    @Override
    protected String getTarget() {
        // This returns name, not the constructor's target; failure reports use target.
        return name;
    }

    @Override
    public void recordPopup(String aVoid) {
        super.recordPopup(aVoid);
        // A skipped popup is also reported, with reason "2".
        ReportHelper.reportPopFailed(target, "2");
    }
}
