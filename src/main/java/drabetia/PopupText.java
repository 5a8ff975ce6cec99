package drabetia;

/**
 * Popup message and button label read from the keys pop_text and bnt_text.
 */
public class PopupText {

    @JsonName(name = "pop_text")
    public String popText;
    @JsonName(name = "bnt_text")
    public String buttonText;

    public String getPopText() {
        return popText;
    }

    public String getButtonText() {
        return buttonText;
    }
}
