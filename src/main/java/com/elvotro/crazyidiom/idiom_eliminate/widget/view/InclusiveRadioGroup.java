/*
 * Keeps a single radio choice among RadioButtons found anywhere beneath this layout when it
 * finishes inflating. onFinishInflate walks the tree once: it gives id-less buttons an id, records
 * a button that starts checked, and attaches one shared listener to each button. When another
 * button is checked, that listener unchecks the recorded button, stores the new id and reports it.
 * The protect flag stops that programmatic uncheck from re-entering the listener.
 */
package com.elvotro.crazyidiom.idiom_eliminate.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose radio buttons may sit inside nested layouts: checking one unchecks the one
 * checked before, and the listener hears of each newly checked button.
 */
public class InclusiveRadioGroup extends LinearLayout {

    /**
     * Id of the button last seen checked, or NO_ID. It is looked up later with findViewById, so
     * buttons need distinct ids within this layout.
     */
    private int checkedId = View.NO_ID;
    /**
     * True only while the group itself unchecks the previous button, so that uncheck is not
     * handled as a change.
     */
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener childListener = (button, isChecked) -> {
        if (protectFromCheckedChange) {
            return;
        }
        // An uncheck clears the record only for the recorded button, and nothing is reported.
        if (!isChecked) {
            if (button.getId() == checkedId) {
                checkedId = View.NO_ID;
            }
            return;
        }
        // Checking the already recorded button again skips the uncheck but still reports its id.
        if (checkedId != View.NO_ID && checkedId != button.getId()) {
            View previous = findViewById(checkedId);
            if (previous instanceof CompoundButton) {
                protectFromCheckedChange = true;
                ((CompoundButton) previous).setChecked(false);
                protectFromCheckedChange = false;
            }
        }
        checkedId = button.getId();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
        }
    };

    public InclusiveRadioGroup(Context context) {
        super(context);
    }

    public InclusiveRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after children are inflated, so the whole subtree is already there to walk.
        watch(this);
    }

    private void watch(View view) {
        if (view instanceof RadioButton) {
            if (view.getId() == View.NO_ID) {
                view.setId(View.generateViewId());
            }
            // If several buttons start checked, the last one in tree order is recorded and the
            // others stay checked.
            if (((RadioButton) view).isChecked()) {
                checkedId = view.getId();
            }
            ((RadioButton) view).setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                watch(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(InclusiveRadioGroup group, int checkedId);
    }
}
