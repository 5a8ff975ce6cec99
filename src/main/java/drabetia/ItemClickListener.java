package drabetia;

import android.view.View;

/**
 * A tap on a list row: its adapter position and the row's view.
 */
public interface ItemClickListener {

    void onItemClick(int position, View view);
}
