/*
 * Carries a link action that Gson parses from JSON, together with the timing values that go with
 * it. Callers can only read it, through getters, because the class has no setters.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ActionLink {
    @SerializedName("action")
    private int action;
    @SerializedName("link")
    private String link;
    @SerializedName("open_third_party_browser")
    private int openThirdPartyBrowser;
    @SerializedName("experience_seconds")
    private int experienceSeconds;
    @SerializedName("check_seconds")
    private int checkSeconds;

    public int getCheckSeconds() {
        return checkSeconds;
    }

    public int getExperienceSeconds() {
        return experienceSeconds;
    }

    public int getOpenThirdPartyBrowser() {
        return openThirdPartyBrowser;
    }

    public String getLink() {
        return link;
    }
}
