/*
 * Gson model that maps the JSON "count_down" integer onto seconds.
 */
package drabetia;

import com.google.gson.annotations.SerializedName;

public class CountDownInfo {

    @SerializedName("count_down")
    public int seconds;
}
