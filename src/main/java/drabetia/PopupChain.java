package drabetia;

/**
 * Runs submitted tasks one after another.
 */
public interface PopupChain {

    void submit(ExecutableTask task);

    void stop();

    boolean isIdle();
}
