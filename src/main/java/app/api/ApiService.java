/*
 * Declares the server's routes as a Retrofit interface: each method returns a Call wrapping
 * ApiResponse of the route's data type, which Gson fills from the reply. A Call does nothing until
 * the caller executes or enqueues it, and each Call runs only once, so a retry needs a new call
 * from this interface. NullData marks routes whose reply carries no data, and Object leaves the
 * data untyped. A few routes send a RequestBody or multipart files next to the "p" query.
 */
package app.api;

import app.config.AppGlobalConfigEntity;
import app.leaderboard.LeaderboardDetail;
import app.leaderboard.LeaderboardReward;
import app.login.LoginEntity;
import app.model.ActionLink;
import app.model.AdRewardConfig;
import app.model.BannerInfo;
import app.model.BettingList;
import app.model.EntryListData;
import app.model.FloatBannerWrapper;
import app.model.QuizQuestion;
import app.model.RewardedVideoWrapper;
import app.model.ScratchCard;
import app.model.TaskDetailResult;
import app.model.TaskEntity2;
import app.model.TaskInfo;
import app.model.VideoRewardResult;
import app.notice.FeedbackListResult;
import app.params.ParamPair;
import app.quiz.QuizResponse;
import app.reward2.FenreVel;
import app.reward2.FenreVelReward;
import app.rewards.BetRecordResponse;
import app.rewards.ItemListResponse;
import app.rewards.RewardRecordResponse;
import app.rewards.ScratchListResponse;
import app.task2.TaskCategories;
import app.task2.TaskListResponse;
import app.user.BindGoogleAccountEntity;
import app.user.CountdownEntity;
import app.user.PointsSummary;
import app.user.RewardConfig;
import app.user.RewardInfo;
import app.user2.ActionResult;
import app.user2.FirstExchangeEntity;
import app.user2.InterstitialAd;
import app.user2.LinkEventResult;
import app.user2.NoticeList;
import app.user2.StartUpPageConfig;
import app.user2.UserInfo;
import com.solnevo.money.duit.ui.account.entity.AppVerInfoEntity;
import com.solnevo.money.duit.ui.activity.mtab.entity.ActivityEllatiaDetailEntity;
import com.solnevo.money.duit.ui.activity.mtab.entity.ActivityEllatiaListEntity;
import com.solnevo.money.duit.ui.activity.mtab.entity.CheckInEntity;
import com.solnevo.money.duit.ui.activity.mtab.entity.H5GameAdClickEntity;
import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeCategoryResponse;
import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeGoodsResponse;
import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeTypeEntity;
import com.solnevo.money.duit.ui.game.mtab.entity.GameOnlineListEntity;
import com.solnevo.money.duit.ui.invite.mtab.entity.InviteEntity;
import com.solnevo.money.duit.ui.task.mtab.entity.ScrollBannerEntity;
import feedbackdata.FeedbackDetail;
import java.util.ArrayList;
import model.ExchangeDetailEntity;
import model.ExchangeResultEntity;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The server's routes, one per request of ApiClient. Each posts to api/<name> with the params JSON
 * in the "p" query parameter; file uploads are multipart with every part named "file".
 */
public interface ApiService {

    /**
     * The reply's CountdownEntity is the type AccountView.getBindMasterCountdown receives.
     */
    @POST("api/getBindMasterCountdown")
    Call<ApiResponse<CountdownEntity>> getBindMasterCountdown(@Query("p") String params);

    /**
     * Returns FenreVel, the type AccountView.getFenreVelDetail receives.
     */
    @POST("api/getFenreVel")
    Call<ApiResponse<FenreVel>> getFenreVel(@Query("p") String params);

    @POST("api/reportShareSuccess")
    Call<ApiResponse<NullData>> reportShareSuccess(@Query("p") String params);

    /**
     * The reply's FenreVelReward is what HomeActivity.getFenreVelReward takes; it opens a prize
     * dialog only when the data is present.
     */
    @POST("api/getFenreVelReward")
    Call<ApiResponse<FenreVelReward>> getFenreVelReward(@Query("p") String params);

    @POST("api/getCheckInInfo")
    Call<ApiResponse<CheckInEntity>> getCheckInInfo(@Query("p") String params);

    @POST("api/clickStartupPage")
    Call<ApiResponse<NullData>> clickStartupPage(@Query("p") String params);

    @POST("api/getClickEarn")
    Call<ApiResponse<TaskEntity2>> getClickEarn(@Query("p") String params);

    @POST("api/placeBetting")
    Call<ApiResponse<NullData>> placeBetting(@Query("p") String params);

    @POST("api/cancelBet")
    Call<ApiResponse<NullData>> cancelBet(@Query("p") String params);

    /**
     * The data is a top-level JSON array, so it is read straight into an ArrayList.
     */
    @POST("api/getExchangeAppTypes")
    Call<ApiResponse<ArrayList<ExchangeTypeEntity>>> getExchangeAppTypes(@Query("p") String params);

    @POST("api/applyExchange")
    Call<ApiResponse<ExchangeResultEntity>> applyExchange(@Query("p") String params);

    @POST("api/getExchangeCategories")
    Call<ApiResponse<ExchangeCategoryResponse>> getExchangeCategories(@Query("p") String params);

    @Multipart
    @POST("api/replyFeedback")
    Call<ApiResponse<NullData>> replyFeedback(@Query("p") String params, @Part MultipartBody.Part[] files);

    @POST("api/getExchangeDetail")
    Call<ApiResponse<ExchangeDetailEntity>> getExchangeDetail(@Query("p") String params);

    @POST("api/markActivityDone")
    Call<ApiResponse<NullData>> markActivityDone(@Query("p") String params);

    @POST("api/getExchangeList")
    Call<ApiResponse<ExchangeGoodsResponse>> getExchangeList(@Query("p") String params);

    /**
     * Sends a RequestBody besides the query; its content and media type come from whoever builds
     * it.
     */
    @POST("api/redeemCode")
    Call<ApiResponse<RewardInfo>> redeemCode(@Query("p") String params, @Body RequestBody body);

    @POST("api/getFeedbackCategories")
    Call<ApiResponse<ArrayList<ParamPair>>> getFeedbackCategories(@Query("p") String params);

    /**
     * Multipart like replyFeedback: the files come as prebuilt parts and the params stay in the
     * "p" query.
     */
    @Multipart
    @POST("api/uploadStepImage")
    Call<ApiResponse<NullData>> uploadStepImage(@Query("p") String params, @Part MultipartBody.Part[] files);

    @POST("api/uploadImageInstallAd")
    Call<ApiResponse<NullData>> uploadImageInstallAd(@Query("p") String params);

    @POST("api/uploadLinkEvent")
    Call<ApiResponse<LinkEventResult>> uploadLinkEvent(@Query("p") String params);

    @POST("api/getFeedbackDetail")
    Call<ApiResponse<FeedbackDetail>> getFeedbackDetail(@Query("p") String params);

    @POST("api/unlockEllatia")
    Call<ApiResponse<NullData>> unlockEllatia(@Query("p") String params);

    @POST("api/getFeedbackList")
    Call<ApiResponse<FeedbackListResult>> getFeedbackList(@Query("p") String params);

    /**
     * Reports the device's Firebase messaging token; the reply carries no data.
     */
    @POST("api/updateFirebaseToken")
    Call<ApiResponse<NullData>> updateFirebaseToken(@Query("p") String params);

    @POST("api/getQaList")
    Call<ApiResponse<QuizResponse>> getQaList(@Query("p") String params);

    @POST("api/submitAppExperience")
    Call<ApiResponse<NullData>> submitAppExperience(@Query("p") String params, @Body RequestBody body);

    @POST("api/getFirstExchangeAlert")
    Call<ApiResponse<FirstExchangeEntity>> getFirstExchangeAlert(@Query("p") String params);

    /**
     * Like redeemCode, the body is built by the caller and sent alongside the query.
     */
    @POST("api/reportAdCallback")
    Call<ApiResponse<NullData>> reportAdCallback(@Query("p") String params, @Body RequestBody body);

    @POST("api/getFirstInviteExchangeAlert")
    Call<ApiResponse<FirstExchangeEntity>> getFirstInviteExchangeAlert(@Query("p") String params);

    @POST("api/sendEllatiaHeartbeat")
    Call<ApiResponse<NullData>> sendEllatiaHeartbeat(@Query("p") String params);

    @POST("api/getGameCenterList")
    Call<ApiResponse<GameOnlineListEntity>> getGameCenterList(@Query("p") String params);

    @POST("api/reportVideoWatched")
    Call<ApiResponse<NullData>> reportVideoWatched(@Query("p") String params);

    /**
     * The InterstitialAd reply goes to HomeActivity.getInterstitialDetailSuccess, where a null ad
     * shows nothing and a status code of 1 leads straight to clickInterstitial.
     */
    @POST("api/getInterstitialDetail")
    Call<ApiResponse<InterstitialAd>> getInterstitialDetail(@Query("p") String params);

    @POST("api/getInviteShareInfo")
    Call<ApiResponse<InviteEntity>> getInviteShareInfo(@Query("p") String params);

    @POST("api/getLeaderboardReward")
    Call<ApiResponse<LeaderboardReward>> getLeaderboardReward(@Query("p") String params);

    @POST("api/getNoticeList")
    Call<ApiResponse<NoticeList>> getNoticeList(@Query("p") String params);

    @POST("api/getEllatiaDetail")
    Call<ApiResponse<ActivityEllatiaDetailEntity>> getEllatiaDetail(@Query("p") String params);

    @POST("api/getEllatiaList")
    Call<ApiResponse<ActivityEllatiaListEntity>> getEllatiaList(@Query("p") String params);

    @POST("api/getPointsActivityList")
    Call<ApiResponse<BetRecordResponse>> getPointsActivityList(@Query("p") String params);

    @POST("api/getExchangeRecord")
    Call<ApiResponse<ItemListResponse>> getExchangeRecord(@Query("p") String params);

    @POST("api/getPointsInvitation")
    Call<ApiResponse<RewardRecordResponse>> getPointsInvitation(@Query("p") String params);

    /**
     * Fully qualified because app.task2.TaskListResponse is imported under the same simple name
     * for getTaskList.
     */
    @POST("api/getPointsDetail")
    Call<ApiResponse<app.rewards.TaskListResponse>> getPointsDetail(@Query("p") String params);

    @POST("api/getTokenList")
    Call<ApiResponse<ScratchListResponse>> getTokenList(@Query("p") String params);

    @POST("api/answerPopQuiz")
    Call<ApiResponse<NullData>> answerPopQuiz(@Query("p") String params);

    @POST("api/fetchQuizResults")
    Call<ApiResponse<NullData>> fetchQuizResults(@Query("p") String params);

    @POST("api/getRedeemCodeDetail")
    Call<ApiResponse<RewardConfig>> getRedeemCodeDetail(@Query("p") String params);

    /**
     * Sends a body next to the query; the BindGoogleAccountEntity reply is what
     * AccountView.bindGoogleAccountSuccess receives.
     */
    @POST("api/bindGoogleAccount")
    Call<ApiResponse<BindGoogleAccountEntity>> bindGoogleAccount(@Query("p") String params, @Body RequestBody body);

    @POST("api/bindInviteCode")
    Call<ApiResponse<NullData>> bindInviteCode(@Query("p") String params);

    @POST("api/getScratchCard")
    Call<ApiResponse<ScratchCard>> getScratchCard(@Query("p") String params);

    @POST("api/getStartPage")
    Call<ApiResponse<StartUpPageConfig>> getStartPage(@Query("p") String params);

    @POST("api/getScrollBanners")
    Call<ApiResponse<ArrayList<ScrollBannerEntity>>> getScrollBanners(@Query("p") String params);

    @POST("api/bindPayPal")
    Call<ApiResponse<NullData>> bindPayPal(@Query("p") String params);

    @POST("api/getStartPageQuick")
    Call<ApiResponse<StartUpPageConfig>> getStartPageQuick(@Query("p") String params);

    @POST("api/verifyPhone")
    Call<ApiResponse<NullData>> verifyPhone(@Query("p") String params);

    @POST("api/getTaskCategories")
    Call<ApiResponse<TaskCategories>> getTaskCategories(@Query("p") String params);

    @POST("api/checkIn")
    Call<ApiResponse<CheckInEntity>> checkIn(@Query("p") String params);

    @POST("api/getTaskDetail")
    Call<ApiResponse<TaskDetailResult>> getTaskDetail(@Query("p") String params);

    @POST("api/checkPayPal")
    Call<ApiResponse<NullData>> checkPayPal(@Query("p") String params);

    @POST("api/getTaskList")
    Call<ApiResponse<TaskListResponse>> getTaskList(@Query("p") String params);

    /**
     * With Object as the data type Gson reads a JSON object as a map and a number as a Double, so
     * callers must cast the data themselves.
     */
    @POST("api/checkPhoneUsed")
    Call<ApiResponse<Object>> checkPhoneUsed(@Query("p") String params);

    @POST("api/getLeaderboardDetail")
    Call<ApiResponse<LeaderboardDetail>> getLeaderboardDetail(@Query("p") String params);

    /**
     * Untyped like checkPhoneUsed; the data has no class of its own.
     */
    @POST("api/checkUser")
    Call<ApiResponse<Object>> checkUser(@Query("p") String params);

    /**
     * Also untyped; the caller gets raw Gson values rather than an entity.
     */
    @POST("api/checkStepStartable")
    Call<ApiResponse<Object>> checkStepStartable(@Query("p") String params);

    @POST("api/markFeedbackRead")
    Call<ApiResponse<NullData>> markFeedbackRead(@Query("p") String params);

    @POST("api/getUnfinishedTaskList")
    Call<ApiResponse<TaskInfo>> getUnfinishedTaskList(@Query("p") String params);

    @POST("api/getH5GameAdClick")
    Call<ApiResponse<H5GameAdClickEntity>> getH5GameAdClick(@Query("p") String params);

    /**
     * The profile reply feeds HomeActivity.getUserInfos, which then requests getPoints.
     */
    @POST("api/getUserInfo")
    Call<ApiResponse<UserInfo>> getUserInfo(@Query("p") String params);

    /**
     * HomeActivity reads this ActionResult's code: 1 opens the interstitial's task, and any other
     * code shows the reply's message.
     */
    @POST("api/clickInterstitial")
    Call<ApiResponse<ActionResult>> clickInterstitial(@Query("p") String params);

    /**
     * The PointsSummary reply gives the total and the tokens that HomeActivity stores in
     * AppSession and shows in its header.
     */
    @POST("api/getPoints")
    Call<ApiResponse<PointsSummary>> getPoints(@Query("p") String params);

    /**
     * Another route with a caller-built body next to the query.
     */
    @POST("api/clickScrollBanner")
    Call<ApiResponse<NullData>> clickScrollBanner(@Query("p") String params, @Body RequestBody body);

    @POST("api/requestEmailCode")
    Call<ApiResponse<Object>> requestEmailCode(@Query("p") String params);

    @POST("api/requestRegister")
    Call<ApiResponse<Object>> requestRegister(@Query("p") String params);

    @POST("api/getFeedSummary")
    Call<ApiResponse<Object>> getFeedSummary(@Query("p") String params);

    @POST("api/getFeedList")
    Call<ApiResponse<Object>> getFeedList(@Query("p") String params);

    @POST("api/sendSmsCode")
    Call<ApiResponse<Object>> sendSmsCode(@Query("p") String params);

    /**
     * Although typed as InterstitialAd, HomeActivity.closeInterstitialSuccess takes no data and
     * only logs.
     */
    @POST("api/closeInterstitial")
    Call<ApiResponse<InterstitialAd>> closeInterstitial(@Query("p") String params);

    @POST("api/getTaskAction")
    Call<ApiResponse<NullData>> getTaskAction(@Query("p") String params);

    @POST("api/getH5GameExperience")
    Call<ApiResponse<AdRewardConfig>> getH5GameExperience(@Query("p") String params);

    @POST("api/login")
    Call<ApiResponse<LoginEntity>> login(@Query("p") String params);

    @POST("api/getEntries")
    Call<ApiResponse<EntryListData>> getEntries(@Query("p") String params);

    @POST("api/logout")
    Call<ApiResponse<NullData>> logout(@Query("p") String params);

    @POST("api/getVideoEntry")
    Call<ApiResponse<RewardedVideoWrapper>> getVideoEntry(@Query("p") String params);

    @POST("api/openScratch")
    Call<ApiResponse<VideoRewardResult>> openScratch(@Query("p") String params);

    /**
     * Its FloatBannerWrapper is what HomeActivity.getActivityFloatBanner receives, where it is
     * only logged.
     */
    @POST("api/getFloatBanner")
    Call<ApiResponse<FloatBannerWrapper>> getFloatBanner(@Query("p") String params);

    @POST("api/markNoticeRead")
    Call<ApiResponse<NullData>> markNoticeRead(@Query("p") String params);

    @POST("api/getPromotion")
    Call<ApiResponse<ActionLink>> getPromotion(@Query("p") String params);

    @POST("api/finishStep")
    Call<ApiResponse<NullData>> finishStep(@Query("p") String params);

    @POST("api/getPopQuizList")
    Call<ApiResponse<ArrayList<QuizQuestion>>> getPopQuizList(@Query("p") String params);

    @POST("api/submitStepReward")
    Call<ApiResponse<NullData>> submitStepReward(@Query("p") String params);

    @POST("api/getAppConfig")
    Call<ApiResponse<AppGlobalConfigEntity>> getAppConfig(@Query("p") String params);

    /**
     * The AppVerInfoEntity reply matches AccountView.findNewVersion's parameter.
     */
    @POST("api/checkNewVersion")
    Call<ApiResponse<AppVerInfoEntity>> checkNewVersion(@Query("p") String params);

    @POST("api/submitStepReward2")
    Call<ApiResponse<NullData>> submitStepReward2(@Query("p") String params);

    @POST("api/getBannerList")
    Call<ApiResponse<BannerInfo>> getBannerList(@Query("p") String params);

    /**
     * Carries a caller-built body as well as the query; the reply has no data.
     */
    @POST("api/uploadUserData")
    Call<ApiResponse<NullData>> uploadUserData(@Query("p") String params, @Body RequestBody body);

    @POST("api/getBettings")
    Call<ApiResponse<BettingList>> getBettings(@Query("p") String params);

    /**
     * The last body-carrying route; as with uploadUserData, the reply is NullData.
     */
    @POST("api/uploadDevSnap")
    Call<ApiResponse<NullData>> uploadDevSnap(@Query("p") String params, @Body RequestBody body);
}
