package drabetia;

/**
 * Wrapper whose data field holds the parsed user info.
 */
public class UserInfoResponse {
    @JsonField(value = "data")
    public UserInfo data;
}
