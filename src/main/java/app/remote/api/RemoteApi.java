/*
 * Declares the app's remote operations: fetching banners, popups, configuration, notices, ads,
 * offers, tasks, rewards, missions, startup info and the profile. It also covers reporting link
 * events, claiming interstitial rewards and verifying invite codes. No method returns a value;
 * every result is delivered through the ResultCallback passed in.
 */
package app.remote.api;

import android.content.Context;

import app.api.ResultCallback;

import app.user2.InterstitialAd;

/**
 * 接口统一定义，所有请求的回调都为 ResultCallback。
*/
public interface RemoteApi {
    /**
     * 获取轮播图
     */
    void fetchBanners(ResultCallback resultCallback);
    /**
     * Fetches popup data; like the banner request, it takes no argument besides the callback.
     */
    void fetchPopups(ResultCallback resultCallback);

    /**
     * 上报链接事件
     */
    void reportEvent(Context context, String linkHashId, String intentUrl, String event, ResultCallback resultCallback);

    /**
     * 上报插屏广告的 task id 和规则 id。
     */
    void claimInterstitialReward(InterstitialAd interstitialAd, ResultCallback resultCallback);

    /**
     * 获取插屏广告规则
     */
    void fetchInterstitialRule(String interstitialRuleId, ResultCallback resultCallback);

    /**
     * 获取App配置信息
     */
    void fetchAppConfig(ResultCallback resultCallback);

    /**
     * 获取App 通知消息
     */
    void fetchNotices(ResultCallback resultCallback);

    /**
     * 获取App广告提供商配置信息
     */
    void fetchAds(ResultCallback resultCallback);

    /**
     * 获取App offer数据
     */
    void fetchOffers(ResultCallback resultCallback);

    /**
     * 获取App task数据
     */
    void fetchTasks(ResultCallback resultCallback);

    /**
     * 获取App reward数据
     */
    void fetchRewards(ResultCallback resultCallback);

    /**
     * 获取App mission数据
     */
    void fetchMissions(ResultCallback resultCallback);

    /**
     * 验证我的邀请码。
     */
    void verifyInviteCode(String inviteCode, ResultCallback resultCallback);


    /**
     * 获取启动信息。
     */
    void fetchStartupInfo(String startupId, ResultCallback resultCallback);

    /**
     * 获取用户信息 profile
     */
    void fetchProfile(ResultCallback resultCallback);

}
