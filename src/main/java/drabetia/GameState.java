/*
 * Public mutable fields for one game's flags, name and scores.
 */
package drabetia;

public class GameState {
    public boolean isDone, isNew;

    public String name;

    public int score, count;

    public int maxScore;

    public boolean isWin;
}
