package app.login;

import com.google.gson.annotations.SerializedName;

/**
 * The account a log-in returns, with or without registration: the session token and the user's
 * id, name, avatar and country of registration.
 */
public class LoginEntity {
    @SerializedName("token")
    private String token;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String username;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("register_country")
    private String registerCountry;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRegisterCountry() {
        return registerCountry;
    }
}
