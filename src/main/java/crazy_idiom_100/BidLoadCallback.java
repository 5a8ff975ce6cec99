package crazy_idiom_100;

/**
 * Result of a BidSdk load: the ad (splash) or list of ads (native), or an error.
 */
public interface BidLoadCallback<T> {
    void onLoad(T result);

    void onError(int code, String msg);
}
