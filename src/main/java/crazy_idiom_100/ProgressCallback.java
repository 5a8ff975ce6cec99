package crazy_idiom_100;

/**
 * Progress of a background job: percent done (negative on failure), the error, and the result.
 */
public interface ProgressCallback<T> {

    void onProgress(int progress);

    void onError(Exception e);

    void onSuccess(T t);
}
