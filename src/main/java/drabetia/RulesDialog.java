package drabetia;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.qihoo.utils.AppUtils;

public class RulesDialog extends BaseDialog {

    /**
     * The rules text is an HTML string resource formatted with the app label, then rendered with
     * Html.fromHtml.
     */
    public RulesDialog(Activity activity) {
        super(activity, ActivityR.style.base_dialog);
        setContentView(ActivityR.layout.dialog_activity_rules);
        final TextView textView = (TextView) findViewById(ActivityR.id.rules_dialog_content);
        textView.setText(Html.fromHtml(activity.getString(ActivityR.string.activity_rules, AppUtils.getAppLabel())));

        findViewById(ActivityR.id.ib_close).setOnClickListener(this::onCloseClicked);
    }

    /**
     * Closing only dismisses.
     */
    private void onCloseClicked(View v) {
        dismiss();
    }
}
