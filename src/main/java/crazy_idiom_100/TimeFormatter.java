package crazy_idiom_100;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Formats a duration as m:ss, e.g. 75 seconds as "1:15".
 */
public class TimeFormatter {

    public static String format(long duration, TimeUnit unit) {
        long seconds = unit.toSeconds(duration);
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
    }
}
