package crazy_idiom_100;

/**
 * Result of an HttpRequester request, on the main thread.
 */
public interface HttpCallback {
    void onFailure(int code, String reason);

    void onSuccess(String result);
}
