package crazy_idiom_100;

/**
 * The GDT app id, set when the GDT adapter is initialised.
 */
public class GdtConfig {
    public static String appId;
}
