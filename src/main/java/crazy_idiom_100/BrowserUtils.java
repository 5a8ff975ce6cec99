package crazy_idiom_100;

/**
 * Opens an ad's web page in the browser.
 */
public class BrowserUtils {

    public static void openUrl(String url) {
        ClickUrlHandler.handle(url);
    }
}
