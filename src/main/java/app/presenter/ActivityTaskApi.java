package app.presenter;

/**
 * Requests for the activity page, with each result delivered to the view through a callback.
 */
public interface ActivityTaskApi {

    //悬浮块
    void loadFloatBanner();

    //微剧列表
    void loadEllatiaList(int limit,int page);

    //点击赚
    void loadClickEarn();

    //活动广告
    void loadPromotion(int actionId);

    //活动视频
    void loadEntryVideo();

    //未完任务
    void loadUndoneTasks();

    //活动入口
    void loadEntryList();

}
