package drabetia;

/**
 * Posted on the EventBus when the strength changes: the new value, the max, and its source (1 for
 * a refill by ad).
 */
public class StrengthChangedEvent {
    public final int strength;
    public final int maxStrength;
    public final int source;

    public StrengthChangedEvent(int strength, int maxStrength, int source) {
        this.strength = strength;
        this.maxStrength = maxStrength;
        this.source = source;
    }
}
