package crazy_idiom_100;

/**
 * The Torch app key, set when the Torch adapter is initialised.
 */
public class TorchSdkConfig {
    public static String appKey;
}
