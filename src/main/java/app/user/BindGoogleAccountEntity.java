/*
 * Gson model for the reply to binding a Google account. It maps uid, token, username, avatar and
 * register_country onto fields that have getters and no setters.
 */
package app.user;

import com.google.gson.annotations.SerializedName;

public class BindGoogleAccountEntity {
    @SerializedName("uid")
    private String userId;
    @SerializedName("token")
    private String token;
    @SerializedName("username")
    private String userName;
    @SerializedName("avatar")
    private String avatarUrl;
    @SerializedName("register_country")
    private String registerCountry;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getRegisterCountry() {
        return registerCountry;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The output includes the full token value, so any log of this object carries the token too.
     */
    @Override
    public String toString() {
        return "BindGoogleAccountEntity{token='" + token + "', userID='" + userId + "', userName='" + userName
                + "', avatarUrl='" + avatarUrl + "', registerCountry='" + registerCountry + "}";
    }
}
