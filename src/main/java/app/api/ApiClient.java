/*
 * Sends the app's server requests and turns each reply into calls on a ResultCallback. A lazily
 * created singleton holds two Retrofit services on the same base URL: one with 20-second timeouts
 * used by all request methods but one, and one with short timeouts used only by getStartPageQuick.
 * Each request method follows the same path: optionally refuse to send when the session token is
 * empty, encrypt the parameters through RequestParams, build the typed Call and hand it to
 * enqueue. enqueue maps HTTP and reply codes onto onSuccess, onError or onException. Four reply
 * codes force a logout, and a missing token opens the login screen; a boolean stored under
 * "jumpLoginActivity" keeps either jump from repeating.
 */
package app.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.safedk.android.utils.Logger;

import app.main.LoginActivity;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.PrefsHelper;
import app.config.AppSession;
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
import model.ExchangeDetailEntity;
import model.ExchangeResultEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Instances come only from getInstance, because the constructor is private. Every request method
 * reads the two service fields and none writes them after construction, so calls from several
 * threads share the same OkHttp clients and connection pools.
 */
public class ApiClient {
    /**
     * Declared volatile so that the double-checked locking in getInstance cannot hand another
     * thread a reference to an object whose constructor has not finished.
     */
    private static volatile ApiClient instance = null;

    /**
     * Regular service with 20-second connect, read and write timeouts; all request methods except
     * getStartPageQuick go through it.
     */
    private ApiService api;
    /**
     * Short-timeout service, reached only from getStartPageQuick, so a slow server there fails
     * fast instead of holding up the caller for 20 seconds.
     */
    private ApiService quickApi;

    /**
     * Builds both HTTP clients and both Retrofit services once. Both share one logging
     * interceptor, so requests on either client are logged the same way.
     */
    private ApiClient() {
        // 日志拦截器
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(@NonNull String message) {
                // Every line OkHttp produces, headers and bodies alike, goes to AppLog at info
                // level.
                AppLog.i(message);
            }
        });
        // BODY level logs full request and response bodies, so the encrypted parameter strings and
        // each reply's JSON appear in AppLog output.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient.Builder quickBuilder = new OkHttpClient.Builder();
        // With 20 seconds for connect, read and write, a stalled request can take about 20 seconds
        // per phase before onFailure reports a timeout.
        OkHttpClient httpClient = builder
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();
        // Connect may take 4 seconds, but once connected the server must start answering within 3
        // seconds; past that the call ends in onFailure and the caller gets onException.
        OkHttpClient quickClient = quickBuilder
                .connectTimeout(4, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(3, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        Retrofit.Builder quickRetrofitBuilder = new Retrofit.Builder();
        // The base URL is read from the "duit.api.url" system property at construction, with a
        // fixed fallback. Since the singleton is built once, setting the property after the first
        // getInstance call has no effect.
        Retrofit retrofit = retrofitBuilder.baseUrl(System.getProperty("duit.api.url", "https://api.service.example"))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create()).build();
        // Reads the same property as the regular service, so both clients always talk to the same
        // host.
        Retrofit quickRetrofit = quickRetrofitBuilder.baseUrl(System.getProperty("duit.api.url", "https://api.service.example"))
                .client(quickClient)
                .addConverterFactory(GsonConverterFactory.create()).build();

        // Retrofit builds the ApiService implementation from its annotations; the same interface
        // backs both fields, and only the HTTP client underneath differs.
        api = retrofit.create(ApiService.class);
        quickApi = quickRetrofit.create(ApiService.class);
    }

    /**
     * Queues the call on OkHttp's dispatcher and returns at once; with Retrofit on Android, the
     * callback methods then run on the main thread. Each reply reaches exactly one of onSuccess,
     * onError or onException. Example: HTTP 200 with reply code 0 gives onSuccess(0, data); HTTP
     * 500 has no parsed body and gives onException("response code is 500", …).
     */
    private <T> void enqueue(Call<ApiResponse<T>> call, ResultCallback callback) {
        call.enqueue(new Callback<ApiResponse<T>>() {
            @Override
            public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
                // With a null callback nothing at all happens on a reply, and handleErrorCode is
                // not reached either, so a logout-forcing code on such a call does not log the
                // user out.
                if (callback != null) {
                    // Retrofit fills body() only for 2xx replies whose JSON parsed; error statuses
                    // arrive here with a null body and fall to the onException branch.
                    ApiResponse<T> r = response.body();
                    if (r != null) {
                        if (response.code() == 200) {
                            // Reply code -3020 counts as success along with 0, and the code itself
                            // is passed on, so a caller that must tell the two apart reads it from
                            // onSuccess's first argument.
                            if (r.getCode() == 0 || r.getCode() == -3020) {
                                callback.onSuccess(r.getCode(), r.getData());
                            } else {
                                // An error reply still hands its data to the caller, for example a
                                // message object from the server; a reply without data gives null.
                                if (r.getData() != null) {
                                    callback.onError(r.getCode(), r.getData());
                                } else {
                                    callback.onError(r.getCode(), null);
                                }
                                // Runs after the caller's onError, so the caller has seen the
                                // error before any forced logout begins.
                                handleErrorCode(r.getCode());
                            }
                        } else {
                            // Reached for a parsed body on a 2xx status other than 200, such as
                            // 201; that counts as an error even when the reply code is 0.
                            if (r.getData() != null) {
                                callback.onError(r.getCode(), r.getData());
                            } else {
                                callback.onError(r.getCode(), null);
                            }
                            handleErrorCode(r.getCode());
                        }
                    } else {
                        // The message and the exception carry the same text, the HTTP status, so a
                        // caller can show either one.
                        callback.onException("response code is " + response.code(), new Exception("response code is " + response.code()));
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
                if (callback != null) {
                    // onFailure covers network errors, timeouts, cancellation and JSON that Gson
                    // could not map onto ApiResponse; the message is empty, so the detail is only
                    // in the Throwable.
                    callback.onException("", t);
                }

            }
        });
    }

    /**
     * Called only from enqueue after an error reply. The whole body sits in a try block, so a
     * failure here, such as a missing context, is logged instead of escaping into Retrofit's
     * callback.
     */
    private void handleErrorCode(int code) {
        try {
            // Only these four reply codes force a logout, and only once isInForeground() is true.
            // For any other code, or before that state, the error goes to the caller's callback
            // and nothing else happens.
            if ((code == -1005 || code == -1011 || code == -6002 || code == -1004) && AppSession.getInstance().isInForeground()) {
                // "jumpLoginActivity" is set here before the logout starts, and again in
                // jumpToLogin, so further failing replies do not start another logout.
                // Nothing in this class sets the flag back to false.
                if (!PrefsHelper.getInstance(AppSession.getInstance().getContext()).getBoolean("jumpLoginActivity")) {
                    PrefsHelper.getInstance(AppSession.getInstance().getContext()).putBoolean("jumpLoginActivity", true);
                    // The logout request itself passes through handleMissingToken. If the token is
                    // already empty, LogoutCallback.onError(-1005, null) runs at once and clears
                    // data and opens the login screen; handleMissingToken's own jump is skipped
                    // because the flag was just set. If the logout reply also carries one of these
                    // codes, the flag stops a second logout.
                    ApiClient.getInstance().logout(null, new LogoutCallback(code));
                    AppLog.i("The network error code is " + code + ", logout and jump login activity.");
                }
            }
        } catch (Exception e) {
            // Only the log records the failure; the caller has already had its onError, so nothing
            // else is reported.
            AppLog.e("Throw an exception when handling error code " + code, e);
        }

    }

    /**
     * Double-checked locking: the unsynchronized first check keeps the common path lock-free, and
     * the second check inside the lock stops two threads that both saw null from building two
     * clients.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    // 校验token
    private boolean handleMissingToken(String tag, ResultCallback callback) {
        // TextUtils.isEmpty treats null and "" alike, so either returns true and the request is
        // never sent. The method never clears stored user data; it only reports -1005 and may open
        // the login screen.
        if (TextUtils.isEmpty(AppSession.getInstance().getToken())) {
            AppLog.d("[http]" + tag);
            if (callback != null) {
                // Same code the server uses for a bad token, but it goes straight to the callback
                // and not through handleErrorCode, so no logout request follows.
                callback.onError(-1005, null);
            }
            // This is the same gate as handleErrorCode: the login screen opens only while the
            // app is in foreground, and only if the jump has not already been made.
            if (AppSession.getInstance().isInForeground()) {
                if (!PrefsHelper.getInstance(AppSession.getInstance().getContext()).getBoolean("jumpLoginActivity")) {
                    // jumpToLogin sets the flag, so later token-gated calls while logged out
                    // report -1005 but do not reopen the login screen.
                    jumpToLogin();
                    AppLog.i("Token is null, jump login activity.");
                }
            }
            // token空了，直接返回，不发送api请求
            return true;
        }
        return false;
    }

    // jump to login activity
    private void jumpToLogin() {
        // Shared by handleMissingToken and LogoutCallback. The flag is written after the activity
        // is started, so if starting throws, the flag stays as it was.
        AppLog.i("[Net]Ready to jump to the login activity.");
        Context context = AppSession.getInstance().getContext();
        Intent intent = new Intent();
        // The context comes from AppSession and need not be an Activity; Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Together with NEW_TASK this clears the existing task, so Back from the login screen
        // cannot return to screens that needed the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(context, LoginActivity.class);
        startActivity(context, intent);
        PrefsHelper.getInstance(context).putBoolean("jumpLoginActivity", true);
    }

    /**
     * Not token-gated, so it is sent even when logged out; the reply data is parsed as a
     * CountdownEntity.
     */
    public void getBindMasterCountdown(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<CountdownEntity>> call = api.getBindMasterCountdown(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the data arrives as a FenreVel. A throwable from encryption or call building
     * is caught below, and the callback then hears nothing.
     */
    public void getFenreVel(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<FenreVel>> call = api.getFenreVel(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated: with no token the callback gets onError(-1005, null) and nothing is sent. The
     * data type is NullData, so callers act on the reply code alone.
     */
    public void reportShareSuccess(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("share success: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.reportShareSuccess(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the reply data is parsed as a FenreVelReward.
     */
    public void getFenreVelReward(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<FenreVelReward>> call = api.getFenreVelReward(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated. The data type is CheckInEntity, the same as checkIn's reply, so one parser
     * serves both screens.
     */
    public void getCheckInInfo(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get check in info: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<CheckInEntity>> call = api.getCheckInInfo(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check, so a start-page click can be reported before the user has logged in; only
     * the reply code is meaningful.
     */
    public void clickStartupPage(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.clickStartupPage(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the data arrives as a TaskEntity2.
     */
    public void getClickEarn(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<TaskEntity2>> call = api.getClickEarn(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the data type is NullData, so success or failure is read from the reply code.
     */
    public void placeBetting(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("submitBegging : token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.placeBetting(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated like placeBetting, with the same NullData reply.
     */
    public void cancelBet(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("cancelBet: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.cancelBet(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated. Gson takes the generic type ArrayList<ExchangeTypeEntity> from the service
     * declaration, so onSuccess receives a list object.
     */
    public void getExchangeAppTypes(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get exchange category list: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<ArrayList<ExchangeTypeEntity>>> call = api.getExchangeAppTypes(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the reply data is parsed as an ExchangeResultEntity.
     */
    public void applyExchange(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("submit exchange goods: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<ExchangeResultEntity>> call = api.applyExchange(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated. Its log tag is the same as getExchangeAppTypes', so a missing-token log line
     * does not say which of the two was called.
     */
    public void getExchangeCategories(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get exchange category list: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<ExchangeCategoryResponse>> call = api.getExchangeCategories(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated. The encrypted params go as the first service argument and may also go as a form
     * part, depending on the file list below.
     */
    public void replyFeedback(HashMap<String, String> params, ArrayList<File> files, ResultCallback callback) {
        try {
            if (handleMissingToken("submit feedback: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            // A null or empty file list sends the params as the only part: a multipart body needs one.
            MultipartBody.Part[] fileParts = {MultipartBody.Part.createFormData("p", encryptedParams)};
            // With files present, the one-element array is replaced outright, so the "p" part is
            // not sent; the parts then hold only files.
            if (files != null && !files.isEmpty()) {
                fileParts = new MultipartBody.Part[files.size()];
                for (int i = 0; i < files.size(); i++) {
                    // OkHttp reads the file from disk when it writes the request, so a file
                    // removed after this line makes the call fail through onFailure and
                    // onException.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), files.get(i));
                    // One part per file, all under the form field "file", each keeping its own
                    // file name; two photos give two "file" parts.
                    fileParts[i] = MultipartBody.Part.createFormData("file", files.get(i).getName(), requestBody);
                }
            }
            // The params string travels here whether or not files were attached.
            Call<ApiResponse<NullData>> call = api.replyFeedback(encryptedParams, fileParts);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the reply data is parsed as an ExchangeDetailEntity.
     */
    public void getExchangeDetail(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get exchange goods detail: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<ExchangeDetailEntity>> call = api.getExchangeDetail(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; NullData reply, so only the code matters.
     */
    public void markActivityDone(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("submit inmobi ad point: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.markActivityDone(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the data arrives as an ExchangeGoodsResponse. Here a caught throwable's stack
     * trace is printed.
     */
    public void getExchangeList(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get exchange goods list: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<ExchangeGoodsResponse>> call = api.getExchangeList(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * No token check. Encryption gets null, so the caller-built request body carries the code
     * being redeemed; the reply data is a RewardInfo.
     */
    public void redeemCode(RequestBody requestBody, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(null, callback);
            Call<ApiResponse<RewardInfo>> call = api.redeemCode(encryptedParams, requestBody);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the data is a list of ParamPair, parsed with the generic type from the service
     * declaration.
     */
    public void getFeedbackCategories(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get feedback category: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<ArrayList<ParamPair>>> call = api.getFeedbackCategories(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated multipart upload; every file goes under the form field "file" with its own name.
     */
    public void uploadStepImage(HashMap<String, String> params, ArrayList<File> files, ResultCallback callback) {
        try {
            if (handleMissingToken("submit task image: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            // Stays null when the list is null or empty, so the service receives null parts;
            // unlike replyFeedback there is no params-only part.
            MultipartBody.Part[] fileParts = null;
            if (files != null && !files.isEmpty()) {
                fileParts = new MultipartBody.Part[files.size()];
                for (int i = 0; i < files.size(); i++) {
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), files.get(i));
                    fileParts[i] = MultipartBody.Part.createFormData("file", files.get(i).getName(), requestBody);
                }
            }
            Call<ApiResponse<NullData>> call = api.uploadStepImage(encryptedParams, fileParts);
            enqueue(call, callback);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Token-gated; sends only the encrypted params, with no file part.
     */
    public void uploadImageInstallAd(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("upload install ad: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.uploadImageInstallAd(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Builds its own parameter map from the four arguments; a null argument is stored as a null
     * value, since HashMap allows that. No token check, so link events can be sent before login.
     */
    public void uploadLinkEvent(String linkHashId, String intentUrl, String event, String deviceId, ResultCallback callback) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("link_hash_id", linkHashId);
            params.put("intent_url", intentUrl);
            params.put("event", event);
            params.put("device_id", deviceId);
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<LinkEventResult>> call = api.uploadLinkEvent(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Token-gated; the reply data is parsed as a FeedbackDetail.
     */
    public void getFeedbackDetail(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get feedback detail: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<FeedbackDetail>> call = api.getFeedbackDetail(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; NullData reply.
     */
    public void unlockEllatia(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.unlockEllatia(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the data arrives as a FeedbackListResult.
     */
    public void getFeedbackList(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get feedback list: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<FeedbackListResult>> call = api.getFeedbackList(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated, so a messaging token handed over while logged out is dropped here, not held for
     * later.
     */
    public void updateFirebaseToken(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("update firebase msg token: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.updateFirebaseToken(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the reply data is parsed as a QuizResponse.
     */
    public void getQaList(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get feedback qa list: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<QuizResponse>> call = api.getQaList(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated. Encryption gets null params, and the caller's body carries the payload.
     */
    public void submitAppExperience(RequestBody body, ResultCallback callback) {
        try {
            if (handleMissingToken("uploadExperience: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(null, callback);
            Call<ApiResponse<NullData>> call = api.submitAppExperience(encryptedParams, body);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the data is a FirstExchangeEntity.
     */
    public void getFirstExchangeAlert(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<FirstExchangeEntity>> call = api.getFirstExchangeAlert(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; sends both the encrypted params and the caller's body in one request.
     */
    public void reportAdCallback(HashMap<String, String> params, RequestBody body, ResultCallback callback) {
        try {
            if (handleMissingToken("upload link result: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.reportAdCallback(encryptedParams, body);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the reply shares FirstExchangeEntity with getFirstExchangeAlert.
     */
    public void getFirstInviteExchangeAlert(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<FirstExchangeEntity>> call = api.getFirstInviteExchangeAlert(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; each call sends one heartbeat, and any repeating must be done by the caller.
     */
    public void sendEllatiaHeartbeat(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.sendEllatiaHeartbeat(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Takes no params at all; encryption gets null. Not token-gated; the data is a
     * GameOnlineListEntity.
     */
    public void getGameCenterList(ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(null, callback);
            Call<ApiResponse<GameOnlineListEntity>> call = api.getGameCenterList(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; NullData reply.
     */
    public void reportVideoWatched(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.reportVideoWatched(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the data type InterstitialAd is also the reply type of closeInterstitial.
     */
    public void getInterstitialDetail(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<InterstitialAd>> call = api.getInterstitialDetail(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the reply data is parsed as an InviteEntity.
     */
    public void getInviteShareInfo(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get invite content: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<InviteEntity>> call = api.getInviteShareInfo(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the data is a LeaderboardReward.
     */
    public void getLeaderboardReward(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<LeaderboardReward>> call = api.getLeaderboardReward(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the data arrives as a NoticeList.
     */
    public void getNoticeList(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get notice list: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NoticeList>> call = api.getNoticeList(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the reply data is parsed as an ActivityEllatiaDetailEntity.
     */
    public void getEllatiaDetail(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<ActivityEllatiaDetailEntity>> call = api.getEllatiaDetail(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the data is an ActivityEllatiaListEntity.
     */
    public void getEllatiaList(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<ActivityEllatiaListEntity>> call = api.getEllatiaList(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the reply data is parsed as a BetRecordResponse.
     */
    public void getPointsActivityList(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get point activity list: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<BetRecordResponse>> call = api.getPointsActivityList(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the data is an ItemListResponse.
     */
    public void getExchangeRecord(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get point exchange list: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<ItemListResponse>> call = api.getExchangeRecord(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the data is a RewardRecordResponse.
     */
    public void getPointsInvitation(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get point invite list: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<RewardRecordResponse>> call = api.getPointsInvitation(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated. The fully qualified app.rewards.TaskListResponse is needed because the simple
     * name TaskListResponse is imported from app.task2 for getTaskList.
     */
    public void getPointsDetail(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get point task list: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<app.rewards.TaskListResponse>> call = api.getPointsDetail(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the data is a ScratchListResponse. Its log tag matches getPointsActivityList's.
     */
    public void getTokenList(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get point activity list: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<ScratchListResponse>> call = api.getTokenList(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; NullData reply, so the caller learns only from the code whether the answer was
     * accepted.
     */
    public void answerPopQuiz(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("answerOption: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.answerPopQuiz(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated. The data type is NullData, so any result content in the reply is not parsed
     * into a typed object.
     */
    public void fetchQuizResults(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("fetchQuizResults: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.fetchQuizResults(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the data is a RewardConfig.
     */
    public void getRedeemCodeDetail(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<RewardConfig>> call = api.getRedeemCodeDetail(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check, so binding can run before a session token exists. Encryption gets null
     * params, and the caller's body carries the account data.
     */
    public void bindGoogleAccount(RequestBody body, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(null, callback);
            Call<ApiResponse<BindGoogleAccountEntity>> call = api.bindGoogleAccount(encryptedParams, body);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; NullData reply.
     */
    public void bindInviteCode(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("bind invite code: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.bindInviteCode(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the data is a ScratchCard.
     */
    public void getScratchCard(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<ScratchCard>> call = api.getScratchCard(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Uses the regular 20-second client; getStartPageQuick fetches the same StartUpPageConfig type
     * with short timeouts.
     */
    public void getStartPage(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<StartUpPageConfig>> call = api.getStartPage(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the data is a list of ScrollBannerEntity.
     */
    public void getScrollBanners(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get scroll banner : token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<ArrayList<ScrollBannerEntity>>> call = api.getScrollBanners(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; NullData reply.
     */
    public void bindPayPal(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.bindPayPal(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    // uses the client with the short timeouts
    public void getStartPageQuick(HashMap<String, String> params, ResultCallback callback) {
        // Connect 4 seconds, read 3 seconds: a server that takes 5 seconds to answer makes this
        // call end in onException, while getStartPage would still succeed.
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            // The only call made through quickApi.
            Call<ApiResponse<StartUpPageConfig>> call = quickApi.getStartPageQuick(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; NullData reply. A caught throwable's stack trace is printed.
     */
    public void verifyPhone(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("bind phone: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.verifyPhone(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Token-gated; the data is a TaskCategories.
     */
    public void getTaskCategories(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get task categories: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<TaskCategories>> call = api.getTaskCategories(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; returns the same CheckInEntity type as getCheckInInfo, so the caller can
     * refresh its check-in view from either reply.
     */
    public void checkIn(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("check in: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<CheckInEntity>> call = api.checkIn(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the data is a TaskDetailResult.
     */
    public void getTaskDetail(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get task detail: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<TaskDetailResult>> call = api.getTaskDetail(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; NullData reply.
     */
    public void checkPayPal(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.checkPayPal(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the data is the app.task2 TaskListResponse, a different class from the one
     * getPointsDetail uses.
     */
    public void getTaskList(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get task list: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<TaskListResponse>> call = api.getTaskList(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated. With the Object data type Gson builds generic values: a JSON object becomes a
     * map and a number becomes a Double.
     */
    public void checkPhoneUsed(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("check phone used: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<Object>> call = api.checkPhoneUsed(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the data is a LeaderboardDetail.
     */
    public void getLeaderboardDetail(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<LeaderboardDetail>> call = api.getLeaderboardDetail(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the data is parsed as a plain Object like checkPhoneUsed's.
     */
    public void checkUser(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<Object>> call = api.checkUser(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; plain Object data, so the caller unpacks the map or value Gson produced.
     */
    public void checkStepStartable(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get task step open time: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<Object>> call = api.checkStepStartable(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; NullData reply.
     */
    public void markFeedbackRead(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("clean unread mark: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.markFeedbackRead(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the data is a TaskInfo. Its log tag matches getBannerList's.
     */
    public void getUnfinishedTaskList(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("game info: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<TaskInfo>> call = api.getUnfinishedTaskList(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the data is an H5GameAdClickEntity.
     */
    public void getH5GameAdClick(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("clickAd: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<H5GameAdClickEntity>> call = api.getH5GameAdClick(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the data is a UserInfo.
     */
    public void getUserInfo(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get user infos: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<UserInfo>> call = api.getUserInfo(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the reply data is parsed as an ActionResult.
     */
    public void clickInterstitial(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<ActionResult>> call = api.clickInterstitial(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the data is a PointsSummary.
     */
    public void getPoints(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("get user points: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<PointsSummary>> call = api.getPoints(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated. Encryption gets null params, and the caller's body describes the click.
     */
    public void clickScrollBanner(RequestBody body, ResultCallback callback) {
        try {
            if (handleMissingToken("click scroll banner : token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(null, callback);
            Call<ApiResponse<NullData>> call = api.clickScrollBanner(encryptedParams, body);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Takes any Map and is not token-gated, so it can run during sign-up.
     */
    public void requestEmailCode(Map<String, String> params, ResultCallback callback) {
        try {
            // Copied into a HashMap for encryption; the caller's map is left as it was. A null map
            // throws here, the catch swallows it, and the callback is never called.
            String encryptedParams = RequestParams.encryptParams(new HashMap<>(params), callback);
            Call<ApiResponse<Object>> call = api.requestEmailCode(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Same pattern as requestEmailCode: no token check, and the map is copied first; plain Object
     * data.
     */
    public void requestRegister(Map<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(new HashMap<>(params), callback);
            Call<ApiResponse<Object>> call = api.requestRegister(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; plain Object data.
     */
    public void getFeedSummary(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("getFeedSummary: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<Object>> call = api.getFeedSummary(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; plain Object data.
     */
    public void getFeedList(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("getFeedList: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<Object>> call = api.getFeedList(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * A null params map throws at the first get, is caught, and no callback fires.
     */
    public void sendSmsCode(HashMap<String, String> params, ResultCallback callback) {
        try {
            // Only verify_type "1" skips the token gate. A missing key gives null,
            // "1".equals(null) is false, and the gate applies, so "2" and no key both need a
            // token.
            if (!"1".equals(params.get("verify_type"))) {
                if (handleMissingToken("get verify code: token is null", callback)) {
                    return;
                }
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<Object>> call = api.sendSmsCode(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the data type InterstitialAd matches getInterstitialDetail's.
     */
    public void closeInterstitial(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<InterstitialAd>> call = api.closeInterstitial(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; NullData reply.
     */
    public void getTaskAction(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("do task action: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.getTaskAction(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the reply data is parsed as an AdRewardConfig.
     */
    public void getH5GameExperience(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("experienceGame: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<AdRewardConfig>> call = api.getH5GameExperience(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check, since the session token does not exist yet; storing the LoginEntity data is
     * left to the callback.
     */
    public void login(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<LoginEntity>> call = api.login(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the data is an EntryListData.
     */
    public void getEntries(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<EntryListData>> call = api.getEntries(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated like any other request. handleErrorCode calls this with null params and a
     * LogoutCallback, whose three outcomes all lead to clearing data and the login screen.
     */
    public void logout(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("logout: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.logout(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the data is a RewardedVideoWrapper.
     */
    public void getVideoEntry(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<RewardedVideoWrapper>> call = api.getVideoEntry(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the reply data is parsed as a VideoRewardResult.
     */
    public void openScratch(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<VideoRewardResult>> call = api.openScratch(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the data is a FloatBannerWrapper.
     */
    public void getFloatBanner(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<FloatBannerWrapper>> call = api.getFloatBanner(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; NullData reply.
     */
    public void markNoticeRead(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("read one notice: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.markNoticeRead(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the data is an ActionLink.
     */
    public void getPromotion(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<ActionLink>> call = api.getPromotion(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; NullData reply.
     */
    public void finishStep(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("report app run time: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.finishStep(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the data is a list of QuizQuestion.
     */
    public void getPopQuizList(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("getAnswerRewardList: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<ArrayList<QuizQuestion>>> call = api.getPopQuizList(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; NullData reply. The same log tag is used by submitStepReward2 and
     * uploadUserData.
     */
    public void submitStepReward(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("report installed packages: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.submitStepReward(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check, so configuration can load before login; the data is an
     * AppGlobalConfigEntity.
     */
    public void getAppConfig(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<AppGlobalConfigEntity>> call = api.getAppConfig(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * No token check; the data is an AppVerInfoEntity.
     */
    public void checkNewVersion(HashMap<String, String> params, ResultCallback callback) {
        try {
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<AppVerInfoEntity>> call = api.checkNewVersion(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; same shape as submitStepReward but calls a separate service method.
     */
    public void submitStepReward2(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("report installed packages: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.submitStepReward2(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated; the data is a BannerInfo, and a caught throwable's stack trace is printed.
     */
    public void getBannerList(HashMap<String, String> params, ResultCallback callback) {
        try {
            if (handleMissingToken("game info: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<BannerInfo>> call = api.getBannerList(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Token-gated; sends the encrypted params together with the caller's body.
     */
    public void uploadUserData(HashMap<String, String> params, RequestBody body, ResultCallback callback) {
        try {
            if (handleMissingToken("report installed packages: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(params, callback);
            Call<ApiResponse<NullData>> call = api.uploadUserData(encryptedParams, body);
            enqueue(call, callback);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Token-gated; the map is encrypted as given, and the data is a BettingList.
     */
    public void getBettings(HashMap<String, String> signedParams, ResultCallback callback) {
        try {
            if (handleMissingToken("getBeggingList : token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(signedParams, callback);
            Call<ApiResponse<BettingList>> call = api.getBettings(encryptedParams);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * Token-gated. Encryption gets null params, and the caller's body is the whole payload.
     */
    public void uploadDevSnap(RequestBody body, ResultCallback callback) {
        try {
            if (handleMissingToken("upload xyz: token is null", callback)) {
                return;
            }
            String encryptedParams = RequestParams.encryptParams(null, callback);
            Call<ApiResponse<NullData>> call = api.uploadDevSnap(encryptedParams, body);
            enqueue(call, callback);
        } catch (Throwable t) {

        }
    }

    /**
     * An inner class, so it can call the outer jumpToLogin. All three outcomes log, clear user
     * data and open the login screen, so the local logout completes whatever the server answers.
     */
    private class LogoutCallback implements ResultCallback {
        /**
         * The reply code that forced the logout, such as -6002, kept for the analytics event; it
         * is not the code of the logout reply.
         */
        private int code;

        public LogoutCallback(int code) {
            this.code = code;
        }

        /**
         * Logs an "autologout" analytics event, then clears stored values and finally the
         * in-memory session. After setToken(null), every token-gated method refuses to send until
         * a new login sets a token.
         */
        private void clearUserData() {
            Bundle logoutEvent = new Bundle();
            logoutEvent.putString("module", "login");
            logoutEvent.putString("event_type", "others");
            logoutEvent.putString("error_type", "changed");
            // Example: a logout forced by reply code -1011 records error_code "-1011".
            logoutEvent.putString("error_code", String.valueOf(code));
            AnalyticsHelper.getInstance().logEvent("autologout", logoutEvent);

            AppLog.i("[Net]Clear user data.");
            Context context = AppSession.getInstance().getContext();
            // Stored values are removed first, so a restart after this point finds no token.
            PrefsHelper.getInstance(context).remove("token");
            PrefsHelper.getInstance(context).remove("loginType");
            PrefsHelper.getInstance(context).remove("userId");
            PrefsHelper.getInstance(context).remove("userName");
            PrefsHelper.getInstance(context).remove("curPhone");
            PrefsHelper.getInstance(context).remove("curImsi");
            PrefsHelper.getInstance(context).remove("curImei");
            PrefsHelper.getInstance(context).remove("verifyPhone");
            PrefsHelper.getInstance(context).remove("curIccid");
            PrefsHelper.getInstance(context).remove("avatar_url");
            // The notification setting is reset to 1, not removed, both here and in the session
            // below.
            PrefsHelper.getInstance(context).putInt("normal_notification_setting", 1);

            AppSession.getInstance().setToken(null);
            AppSession.getInstance().setLoginType(0);
            AppSession.getInstance().setUserId(null);
            AppSession.getInstance().setUserName(null);
            AppSession.getInstance().setPhone(null);
            AppSession.getInstance().setImsi(null);
            AppSession.getInstance().setImei(null);
            AppSession.getInstance().setIccid(null);
            AppSession.getInstance().setAvatarUrl(null);
            AppSession.getInstance().setNormalNotificationSetting(1);
        }

        /**
         * The code parameter shadows the field, so clearUserData still reports the code that
         * forced the logout, not the logout reply's code.
         */
        @Override
        public void onSuccess(int code, Object data) {
            AppLog.i("[Net]Successfully logged out.");
            clearUserData();
            jumpToLogin();
        }

        /**
         * A failed logout request is still handled as a logout: local data is cleared anyway.
         */
        @Override
        public void onError(int code, Object data) {
            AppLog.w("[Net]Logout failure, " + code);
            clearUserData();
            jumpToLogin();
        }

        /**
         * Network failure or a parse error on the logout call also ends in cleared data and the
         * login screen.
         */
        @Override
        public void onException(String msg, Throwable e) {
            AppLog.e("[Net]Logout exception, " + msg, e);
            clearUserData();
            jumpToLogin();
        }
    }

    /**
     * Logs a fixed line through the imported Logger, then starts the intent; a null intent is
     * ignored and starts nothing.
     */
    public static void startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
