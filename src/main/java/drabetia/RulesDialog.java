/*
 * Dialog showing the activity rules string, filled with the app name and rendered as HTML, with a
 * close button that dismisses it.
 */
package drabetia;

import com.elvotro.crazyidiom.R;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.qihoo.utils.AppUtils;

public class RulesDialog extends BaseDialog {

    public RulesDialog(Activity activity) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_activity_rules);
        final TextView textView = (TextView) findViewById(R.id.rules_dialog_content);
        // The string is a format resource; AppUtils.getAppName() fills its argument before Html
        // parses the result.
        textView.setText(Html.fromHtml(activity.getString(R.string.activity_rules, AppUtils.getAppName())));

        findViewById(R.id.ib_close).setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View v) {
        dismiss();
    }
}
