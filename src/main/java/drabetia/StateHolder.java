/*
 * Plain mutable pair of an enabled flag and a text.
 */
package drabetia;

public class StateHolder {
    public boolean enabled;
    public String text;
}
