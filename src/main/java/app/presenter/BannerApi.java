/*
 * Declares two requests: loading the floating banner and the banner list.
 */
package app.presenter;

public interface BannerApi {
    void loadFloatBanner();
    void loadBannerList();
}
