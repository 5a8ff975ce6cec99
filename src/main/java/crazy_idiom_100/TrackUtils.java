package crazy_idiom_100;

/**
 * Sends an ad's tracking url (show, click, download reports).
 */
public class TrackUtils {

    public static void sendTrack(String url, HttpCallback callback) {
        HttpRequester.request(url, callback);
    }
}
