/*
 * Precondition that passes only when AppUtils.checkInstallState returns false for the app context,
 * failing with message "6" otherwise.
 */
package drabetia;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.AppUtils;

public class InstallStateCheck extends Precondition {
    @Override
    protected boolean isSatisfied() {
        return !AppUtils.checkInstallState(ContextHolder.getContext());
    }
    @Override
    protected String getFailMessage() {
        return "6";
    }
}
