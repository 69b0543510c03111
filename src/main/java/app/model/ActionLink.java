package app.model;

import l4.c;

/**
 * The action field has no getter. openThirdPartyBrowser is an int flag, and both durations are
 * whole seconds.
 */
public class ActionLink {
    @c("action")
    private int action;
    @c("link")
    private String link;
    @c("open_third_party_browser")
    private int openThirdPartyBrowser;
    @c("experience_seconds")
    private int experienceSeconds;
    @c("check_seconds")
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
