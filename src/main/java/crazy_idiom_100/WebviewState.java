package crazy_idiom_100;

/**
 * State of an ad shown as a web page.
 */
public class WebviewState {

    /**
     * Hears the page's show and clicks.
     */
    public interface Listener {
        void onShow();

        void onClick();
    }
}
