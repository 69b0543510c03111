package app.user;

import json.JsonKey;

public class BindGoogleAccountEntity {
    @JsonKey("uid")
    private String userId;
    @JsonKey("token")
    private String token;
    @JsonKey("username")
    private String userName;
    @JsonKey("avatar")
    private String avatarUrl;
    @JsonKey("register_country")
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

    @Override
    public String toString() {
        // The output includes the token in full, alongside the user id, name, avatar URL and
        // register country.
        return "BindGoogleAccountEntity{token='" + token + "', userID='" + userId + "', userName='" + userName
                + "', avatarUrl='" + avatarUrl + "', registerCountry='" + registerCountry + "}";
    }
}
