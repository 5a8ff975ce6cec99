/*
 * Precondition that passes only when AppUtils.getStatus() returns 1, failing with message "5".
 */
package drabetia;

import com.qihoo.utils.AppUtils;

public class StatusPrecondition extends Precondition {
    @Override
    protected boolean isSatisfied() {
        return AppUtils.getStatus() == 1;
    }

    @Override
    protected String getFailMessage() {
        return "5";
    }
}
