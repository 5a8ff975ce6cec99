/*
 * Single-method callback invoked, with no arguments, when a click is to be handled.
 */
package drabetia;

public interface ClickCallback {

    void onClick();
}
