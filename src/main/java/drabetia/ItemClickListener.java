package drabetia;

import android.view.View;

/**
 * Told which row of a list was tapped.
 */
public interface ItemClickListener {
    void onItemClick(int position, View view);
}
