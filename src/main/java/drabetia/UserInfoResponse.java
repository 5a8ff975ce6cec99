/*
 * Gson wrapper whose data field carries the UserInfo.
 */
package drabetia;

import com.google.gson.annotations.SerializedName;

public class UserInfoResponse {
    @SerializedName("data")
    public UserInfo data;
}
