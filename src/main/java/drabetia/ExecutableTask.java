package drabetia;

/**
 * A unit of work run by a PopupChain. It reports through its StateListener when it is done.
 */
public interface ExecutableTask {

    void setListener(StateListener listener);

    void execute();
}
