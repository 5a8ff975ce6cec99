package crazy_idiom_100;

/**
 * Base of the listener wrappers: remembers whether the ad it wraps was clicked.
 */
public class ClickAwareListener {
    private boolean clicked;

    public void handleClick() {
        clicked = true;
    }

    public boolean isClicked() {
        return clicked;
    }
}
