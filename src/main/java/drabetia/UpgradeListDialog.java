/*
 * Lists the unlocked levels as plain text in a single view that closes when tapped.
 */
package drabetia;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

import java.util.List;

/**
 * The levels of one home page element that the player has unlocked, with their reward additions.
 */
public class UpgradeListDialog extends Dialog {

    public UpgradeListDialog(Activity activity, List<UpgradeModel.LevelInfo> unlocked) {
        super(activity);
        StringBuilder lines = new StringBuilder();
        for (UpgradeModel.LevelInfo info : unlocked) {
            // Writes one line per level, for example "Lv.3  +5%" for level 3 with addition 5; an
            // empty list gives blank text.
            lines.append("Lv.").append(info.level).append("  +").append(info.levelAddition).append("%\n");
        }
        TextView text = new TextView(activity);
        text.setText(lines);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.WHITE);
        text.setPadding(48, 48, 48, 48);
        // Tapping anywhere on the text closes the dialog.
        text.setOnClickListener(v -> dismiss());
        setContentView(text);
    }
}
