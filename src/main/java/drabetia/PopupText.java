/*
 * Gson-mapped popup wording: pop_text holds the message and bnt_text the button label, both public
 * fields with plain getters.
 */
package drabetia;

import com.google.gson.annotations.SerializedName;

public class PopupText {

    @SerializedName("pop_text")
    public String popText;
    @SerializedName("bnt_text")
    public String buttonText;

    public String getPopText() {
        return popText;
    }

    public String getButtonText() {
        return buttonText;
    }
}
