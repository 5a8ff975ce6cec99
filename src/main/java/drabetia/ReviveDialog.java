package drabetia;

import com.elvotro.crazyidiom.R;

import android.app.Activity;
import android.view.View;

/**
 * Offered after a wrong answer while a combo runs: revive (go on) or close (try the question
 * again). Either button dismisses it and tells the listener.
 */
public class ReviveDialog extends BaseDialog implements View.OnClickListener {

    private ReviveListener listener;

    public ReviveDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.answer_game_revive_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViewById(R.id.btn_revive).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    public void setListener(ReviveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.btn_revive) {
            listener.onReviveClick(v);
        } else {
            listener.onClose();
        }
    }

    public interface ReviveListener {
        void onClose();

        void onReviveClick(View v);
    }
}
