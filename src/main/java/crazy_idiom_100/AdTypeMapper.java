package crazy_idiom_100;

/**
 * The bid server's ad type for an ad_pos_type of the scene configs: 4 splash, 7 interstitial,
 * 5 reward video, anything else a native feed ad.
 */
public class AdTypeMapper {
    public static final String SPLASH = "SPLASH";
    public static final String INTERSTITIAL = "INTERSTITIAL";
    public static final String REWARD_VIDEO = "REWARD_VIDEO";
    public static final String NATIVE = "NATIVE";

    public static String fromPosType(int posType) {
        switch (posType) {
            case 4:
                return SPLASH;
            case 7:
                return INTERSTITIAL;
            case 5:
                return REWARD_VIDEO;
            default:
                return NATIVE;
        }
    }
}
