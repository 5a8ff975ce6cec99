package crazy_idiom_100;

/**
 * The ad layer's debug switch, set from the config reader at init. The adapters read it under
 * several names, all kept equal here.
 */
public class AdDebug {
    public static boolean enabled;
    public static boolean isEnabled;
    public static boolean DEBUG;
    public static boolean isDebug;

    public static void setEnabled(boolean debug) {
        enabled = debug;
        isEnabled = debug;
        DEBUG = debug;
        isDebug = debug;
    }
}
