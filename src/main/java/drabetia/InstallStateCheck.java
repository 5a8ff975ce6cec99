package drabetia;

import com.qihoo.utils.AppContextHolder;
import com.qihoo.utils.AppUtils;

public class InstallStateCheck extends Precondition {
    @Override
    protected boolean isSatisfied() {
        // Satisfied only when checkInstallState returns false; the fail code is "6".
        return !AppUtils.checkInstallState(AppContextHolder.getContext());
    }
    @Override
    protected String getFailMessage() {
        return "6";
    }
}
