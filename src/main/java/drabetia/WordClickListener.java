/*
 * Callback for a tap on a board cell, given the view and its grid position.
 */
package drabetia;

public interface WordClickListener<V> {

    void onWordClick(V v, int x, int y);

}
