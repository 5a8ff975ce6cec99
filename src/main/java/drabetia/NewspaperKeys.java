/*
 * Holds one shared, non-final static string key for the newspaper guide.
 */
package drabetia;

public class NewspaperKeys {

    public static String newspaperGuideKey = "KEY_NEWSPAPER_GUIDE_RE_TYPE";

}
