package crazy_idiom_100;

/**
 * The address of a Baidu content (CPU) page for the app and the ad slot.
 */
public class CpuUrlHelper {
    private static final String CPU_HOST = "https://cpu.baidu.com/";

    public static String getCpuInfoUrl(String appId, String codeId) {
        if (appId == null || appId.isEmpty() || codeId == null || codeId.isEmpty()) {
            return null;
        }
        return CPU_HOST + codeId + "/" + appId;
    }
}
