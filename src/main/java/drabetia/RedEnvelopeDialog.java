/*
 * A dialog whose whole content is a single text line holding the cash amount from the cash
 * service.
 */
package drabetia;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo360.crazyidiom.appdata.account.ICashService;

/**
 * Shows the red-envelope (cash) balance.
 */
public class RedEnvelopeDialog extends Dialog {

    public RedEnvelopeDialog(Activity activity) {
        super(activity);
        // The service is looked up by its router path, and if that lookup yields null the text is
        // left empty instead of failing.
        ICashService cashService = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
        TextView text = new TextView(activity);
        text.setText(cashService == null ? "" : String.valueOf(cashService.getCashAmount()));
        setContentView(text);
    }
}
