package drabetia;

/**
 * Receives the ad plugin's events.
 */
public interface EventReporter2 {

    void report(String scene, String action, String source, String adId);
}
