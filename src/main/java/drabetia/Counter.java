/*
 * Mutable holder for a count that starts at the given value, plus a step that defaults to 1.
 */
package drabetia;

public class Counter {

    public int count = 0;

    public int step = 1;

    public Counter(int count) {
        this.count = count;
    }
}
