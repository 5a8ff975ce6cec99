package drabetia;

/**
 * One row of the settings list: icon, title, an optional hint (the version on the update row),
 * the switch icon of a toggle row and the arrow of a row that opens a page; 0 or null shows none.
 */
public class MenuItem {

    public int iconRes;
    public int titleRes;
    public String hint;
    public int btnRes;
    public int skipRes;

    public MenuItem(int iconRes, int titleRes, String hint, int btnRes, int skipRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.hint = hint;
        this.btnRes = btnRes;
        this.skipRes = skipRes;
    }
}
