package drabetia;

/**
 * Told when a task's state changes; a newState of 1 means the task is done.
 */
public interface StateListener {

    void onStateChange(int oldState, int newState);
}
