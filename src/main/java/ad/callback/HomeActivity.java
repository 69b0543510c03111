/*
 * Runs the app's main screen: a five-tab bar whose pages are fragments, a balance header, and the
 * callbacks MainPresenterImpl calls with its results. Starters put a tab index in the TO__PAGE
 * extra, and init and onNewIntent pass the intent to selectPage, which clamps the index and
 * selects that tab. The bar's select listener maps a tag back to its index and calls showTabPage
 * to add or show that page. A profile refresh leads to getUserInfos, which stores the profile in
 * AppSession and asks for the balance; getUserPoints stores the balance there too and redraws the
 * header from the session. Most other presenter results are only logged.
 */
package ad.callback;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.task.mtab.TaskCategoryFragment;
import com.solnevo.money.duit.ui.invite.mtab.NewInviteFragment;
import com.solnevo.money.duit.ui.game.mtab.GameOnlineCenterFragment;
import com.solnevo.money.duit.ui.exchange.mtab.ExchangeFragment;
import com.solnevo.money.duit.ui.game.mtab.entity.GameOnlineListEntity;

import app.account2.AccountActivity;
import app.base.BaseActivity;
import app.config.AppSession;
import app.dialog.InviteRewardDialog;
import app.dialog.PrizeDialog;
import app.ellatia.ActivityListFragment;
import app.leaderboard.LeaderboardReward;
import app.model.FloatBannerWrapper;
import app.task.ui.TaskNavigator;
import app.task2.TaskMeta;
import app.reward2.FenreVelReward;
import app.ui.BottomBarSelectListener;
import app.ui.TabBar;
import app.user.PointsSummary;
import app.user2.ActionResult;
import app.user2.FirstExchangeEntity;
import app.user2.InterstitialAd;
import app.user2.LinkEventResult;
import app.user2.StartUpPageConfig;
import app.user2.UserInfo;
import app.util.AppLog;
import fenrevel.FenreVelActivity;
import main.MainPresenter;
import main.MainPresenterImpl;

/**
 * The main screen: the tab bar over the tab pages (task, game centre, activity, exchange, invite),
 * the user's balance above them, and the home presenter's results.
 */
public class HomeActivity extends BaseActivity implements AdCallback {
    /**
     * Extra key holding the tab index to open; an index outside 0 to 4 falls back to the task tab
     * in selectTab.
     */
    public static final String TO_PAGE = "TO__PAGE";
    /**
     * Request code for AccountActivity; onActivityResult reloads the profile only when that screen
     * answers RESULT_OK with it.
     */
    private static final int REQUEST_CODE_ACCOUNT = 30;
    /**
     * Each entry is both the tab bar's tag and the fragment tag that findFragmentByTag uses, and
     * its index is the position that newTabPage, TAB_TITLES and the starters rely on, so
     * reordering it moves pages between tabs.
     */
    private static final String[] TABS = {"Task", "Game", "Activity", "Exchange", "Invite"};
    /**
     * Parallel to TABS: init reads both with the same index, so the two arrays must keep the same
     * length and order.
     */
    private static final int[] TAB_TITLES = {R.string.tab_task, R.string.tab_game, R.string.tab_activity,
            R.string.tab_exchange, R.string.tab_invite};

    private TabBar mTabBar;
    private TextView mTvPoints;
    private View mNoticeContainer;
    private MainPresenter mMainPresenter;
    /**
     * Holds -1 until a tab has been selected, then an index into TABS; getCurrentTabPosition hands
     * it out as it is.
     */
    private int mCurrentTabPosition = -1;
    /**
     * Becomes true once selectPage has run, even when it had to fall back to tab 0.
     */
    private boolean mAlreadySetFirstPageTab;

    public static void ToTaskListPage(Context context) {
        toPage(context, 0);
    }

    public static void ToActivityPage(Context context) {
        toPage(context, 2);
    }

    public static void ToExchangeListPage(Context context) {
        toPage(context, 3);
    }

    public static void ToInvitePage(Context context) {
        toPage(context, 4);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP sends the intent to a HomeActivity already on the back stack
     * through onNewIntent, after closing the screens above it, instead of making a second one. A
     * context that is not an Activity, such as a service, can only start an activity with
     * NEW_TASK.
     */
    private static void toPage(Context context, int page) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(TO_PAGE, page);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_home;
    }

    @Override
    protected void findView() {
        mTabBar = findViewById(R.id.tab_bar);
        mTvPoints = findViewById(R.id.tv_home_points);
        mNoticeContainer = findViewById(R.id.ll_notice_container);
    }

    @Override
    protected void init() {
        // Every tab uses the same two icon drawables; only the title and the tag differ.
        for (int i = 0; i < TABS.length; i++) {
            mTabBar.addTab(R.drawable.tab_icon, R.drawable.tab_icon_selected, getString(TAB_TITLES[i]), TABS[i]);
        }
        // The presenter must exist before lazyPreloadTabData and loadFenreVelReward below, which
        // both call it.
        mMainPresenter = new MainPresenterImpl(this);
        selectPage(getIntent());
        if (getIntent().getBooleanExtra("key_is_start_from_login_page", false)) {
            AppLog.info("Home opened from the login page.");
        }
        lazyPreloadTabData();
        // The cash prize's result, which the server gives once the prize's countdown has ended.
        mMainPresenter.loadFenreVelReward();
    }

    @Override
    protected void registerListener() {
        mTabBar.setSelectListener(new BottomBarSelectListener() {
            @Override
            public void onSelect(View tabItemView, String tag) {
                // A tag that matches no entry leaves mCurrentTabPosition as it was, so the
                // previous page is shown again.
                for (int i = 0; i < TABS.length; i++) {
                    if (TABS[i].equals(tag)) {
                        mCurrentTabPosition = i;
                    }
                }
                showTabPage(mCurrentTabPosition);
            }

            @Override
            public void unSelect(View tabItemView, String tag) {
            }
        });
        // The header with the user's balance opens the account screen.
        mTvPoints.setOnClickListener(v -> startActivityForResult(new Intent(this, AccountActivity.class), REQUEST_CODE_ACCOUNT));
        // Screens that credit the user (a gift code, a scratch card) ask for the balance anew.
        app.util.LiveDataBus.getInstance().with("refresh_total_point").observe(this, v -> mMainPresenter.loadPoints());
        // The listener is set after the first selection, so show that tab's page here.
        showTabPage(mCurrentTabPosition);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls, such as the login check in init, see it
        // rather than the first one.
        setIntent(intent);
        selectPage(intent);
    }

    /** Opens the page the starter asked for: TO__PAGE, or for a notification its page index. */
    private void selectPage(Intent intent) {
        // With no extra the index is 0, the task tab.
        int page = intent.getIntExtra(TO_PAGE, 0);
        // The notification extras are only logged; the page still comes from TO__PAGE.
        if (intent.getBooleanExtra("is_click_page_from_notification", false)) {
            AppLog.info("Home opened from a notification, page " + page + " index "
                    + intent.getIntExtra("notification_jump_page_index", 0));
        }
        selectTab(page);
        mAlreadySetFirstPageTab = true;
    }

    private void selectTab(int position) {
        // For example page 3 stays 3, while 7 or -1 becomes 0.
        int p = position >= 0 && position < TABS.length ? position : 0;
        mCurrentTabPosition = p;
        mTabBar.selectTab(TABS[p]);
    }

    /** Shows the selected tab's page in fl_home_content (added on first selection) and hides the others. */
    private void showTabPage(int position) {
        // One transaction adds, shows and hides the pages together, so two pages are never visible
        // at once.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            Fragment page = getSupportFragmentManager().findFragmentByTag(TABS[i]);
            // A page is built only the first time its tab is shown and is hidden, not removed,
            // afterwards, so it keeps its state. For example, showing tab 3 first adds only the
            // exchange page; moving to tab 0 then hides it and adds the task page.
            if (page == null && i == position) {
                page = newTabPage(i);
                if (page != null) {
                    ft.add(R.id.fl_home_content, page, TABS[i]);
                }
            } else if (page != null) {
                if (i == position) {
                    ft.show(page);
                } else {
                    ft.hide(page);
                }
            }
        }
        // commitNow applies the change at once so the lookup below finds a page added just now;
        // the AllowingStateLoss form does not throw when the activity's state has already been
        // saved.
        ft.commitNowAllowingStateLoss();
        // A page loads its data on the first visible hint after its view exists (BaseFragment.lazyLoadData).
        Fragment shown = getSupportFragmentManager().findFragmentByTag(TABS[position]);
        if (shown != null) {
            shown.setUserVisibleHint(true);
        }
    }

    /** The page of a tab; null for a tab whose page is not in the app yet. */
    private Fragment newTabPage(int position) {
        // The cases follow the order of TABS; for any other index nothing is added and the other
        // pages are still hidden.
        switch (position) {
            case 0:
                return new TaskCategoryFragment();
            case 1:
                return new GameOnlineCenterFragment();
            case 2:
                return new ActivityListFragment();
            case 3:
                return new ExchangeFragment();
            case 4:
                return new NewInviteFragment();
            default:
                return null;
        }
    }

    /** The activity tab starts its screens on this activity (refresh 19, scratch card 20): it gets their results.
     * The cash-prize screen (1000) answers RESULT_OK when its countdown has ended: the prize's result is asked for.
     * The account screen (30) answers RESULT_OK after binding an inviter or a Google account: the header is reloaded. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The prize result is asked for again only when the cash-prize screen answers RESULT_OK.
        if (requestCode == FenreVelActivity.CASH_PRIZE_REQUEST_CODE && resultCode == RESULT_OK) {
            mMainPresenter.loadFenreVelReward();
        }
        if (requestCode == REQUEST_CODE_ACCOUNT && resultCode == RESULT_OK) refreshUserInfoForTab();
        // TABS[2] is the activity tab; its screens were started on this activity, so their results
        // arrive here and are handed on only if that page has been created.
        Fragment activityPage = getSupportFragmentManager().findFragmentByTag(TABS[2]);
        if (activityPage != null && (requestCode == ActivityListFragment.REQUEST_CODE_REFRESH
                || requestCode == ActivityListFragment.REQUEST_CODE_SCRATCH_DETAIL)) {
            activityPage.onActivityResult(requestCode, resultCode, data);
        }
    }

    public int getCurrentTabPosition() {
        return mCurrentTabPosition;
    }

    public boolean isAlreadySetFirstPageTab() {
        return mAlreadySetFirstPageTab;
    }

    /** Loads what every tab shows at the top: the user's profile and balance. */
    public void lazyPreloadTabData() {
        // Starts the chain refreshUserInfo, getUserInfos, loadPoints, getUserPoints and
        // showPoints, so the header ends up refreshed as well.
        refreshUserInfoForTab();
    }

    public void refreshUserInfoForTab() {
        mMainPresenter.refreshUserInfo();
    }

    public void showCheckInGuide() {
        // Only switches to the task tab (index 0).
        selectTab(0);
    }

    /** Announces that task points are raised by the reward ratio for the given duration. */
    public void showTaskPointIncreaseAnnounce(TaskMeta.TaskPointReward reward) {
        // The format string takes the reward ratio first and the durations second.
        showToastDialog(getString(R.string.task_point_increase, reward.getRewardRatio(), reward.getDurations()));
    }

    public void setNoticeContainerVisibility(boolean visible) {
        // GONE also frees the container's space in the layout, unlike INVISIBLE.
        mNoticeContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showPoints() {
        // Reads the session rather than a reply, so the header shows whatever getUserPoints last
        // stored.
        mTvPoints.setText(getString(R.string.home_points, AppSession.getInstance().getTotalPoint(),
                AppSession.getInstance().getTotalToken()));
    }

    @Override
    public void getUserInfos(UserInfo userInfo) {
        // The profile is copied into the AppSession singleton, where other screens can read it
        // without asking the server again.
        AppSession session = AppSession.getInstance();
        session.setUserName(userInfo.getUserName());
        session.setAvatarUrl(userInfo.getAvatar());
        session.setPhone(userInfo.getPhone());
        session.setTimeZone(userInfo.getTimeZone());
        session.setBindGoogleAccount(userInfo.getBindGoogleAccountData());
        session.setAppVersionCode(userInfo.getFeedbackUnread());
        // The balance is read with the profile, so every profile refresh (after a task too) shows it.
        mMainPresenter.loadPoints();
    }

    @Override
    public void getUserInfosErr(int code) {
        AppLog.warn("getUserInfosErr: " + code);
    }

    @Override
    public void getUserInfosException(String msg, Throwable t) {
        AppLog.exception("getUserInfosException: " + msg, t);
    }

    @Override
    public void getUserPoints(PointsSummary p) {
        // Both values must be stored before showPoints, which reads them back from the session.
        AppSession.getInstance().setTotalPoint(p.getTotal());
        AppSession.getInstance().setTotalToken(p.getTokens());
        showPoints();
    }

    @Override
    public void getUserPointsErr(int code) {
        AppLog.warn("getUserPointsErr: " + code);
    }

    @Override
    public void getUserPointsException(String msg, Throwable t) {
        AppLog.exception("getUserPointsException: " + msg, t);
    }

    @Override
    public void clickInterstitialSuccess(InterstitialAd interstitialAd, ActionResult result) {
        // The reply can arrive after the activity has been destroyed; in that case nothing is
        // shown.
        if (mIsDestroyed) return;
        // Hides the loading dialog that onConfirm opened before the click was sent.
        dismissLoadingDialog();
        // Code 1 opens the interstitial's task; any other code shows the server's message.
        if (result.getCode() == 1) {
            TaskNavigator.toTaskDetail(this, interstitialAd.getTask().getTaskId());
        } else {
            showToastDialog(result.getMessage());
        }
    }

    @Override
    public void clickInterstitialErr(int code) {
        // The error paths also hide the loading dialog, so a failed click does not leave it on
        // screen.
        dismissLoadingDialog();
        AppLog.warn("clickInterstitialErr: " + code);
    }

    @Override
    public void clickInterstitialException(String msg, Throwable t) {
        dismissLoadingDialog();
        AppLog.exception("clickInterstitialException: " + msg, t);
    }

    @Override
    public void closeInterstitialSuccess() {
        AppLog.info("closeInterstitialSuccess");
    }

    @Override
    public void closeInterstitialErr(int code) {
        AppLog.warn("closeInterstitialErr: " + code);
    }

    @Override
    public void closeInterstitialException(String msg, Throwable t) {
        AppLog.exception("closeInterstitialException: " + msg, t);
    }

    @Override
    public void getInterstitialDetailSuccess(InterstitialAd ad) {
        // No interstitial is left for the user when the server answers none.
        if (mIsDestroyed || ad == null) return;
        // As on the exchange list: a rule already clicked goes straight on to its task; otherwise
        // the user is asked first, and closing it is reported.
        if (ad.getStatus().getCode() == 1) {
            // A status code of 1 skips the dialog and sends the click at once, without a loading
            // dialog.
            mMainPresenter.clickInterstitial(ad);
            return;
        }
        // Closing the dialog reports the close with the interstitial's id; confirming shows a
        // loading dialog and sends the click, whose reply comes to clickInterstitialSuccess.
        showInterstitialIncompleteTaskDialog(ad, new InviteRewardDialog.Listener() {
            @Override
            public void onClose(String itfId) {
                mMainPresenter.closeInterstitial(itfId);
            }

            @Override
            public void onConfirm(InterstitialAd interstitialAd) {
                showLoadingDialog(false);
                mMainPresenter.clickInterstitial(interstitialAd);
            }
        });
    }

    @Override
    public void getInterstitialDetailErr(int code) {
        AppLog.warn("getInterstitialDetailErr: " + code);
    }

    @Override
    public void getInterstitialDetailException(String msg, Throwable t) {
        AppLog.exception("getInterstitialDetailException: " + msg, t);
    }

    /**
     * The start-up page, the float banner, the invite-code binding, the leaderboard, the first
     * exchange alerts, link events and the game centre are not acted on here: their results are
     * only logged.
     */
    @Override
    public void getStartUpPageConfig(StartUpPageConfig startUpPageConfig) {
        AppLog.info("getStartUpPageConfig");
    }

    @Override
    public void getStartUpPageConfigErr(int code) {
        AppLog.warn("getStartUpPageConfigErr: " + code);
    }

    @Override
    public void getStartUpPageConfigException(String msg, Throwable t) {
        AppLog.exception("getStartUpPageConfigException: " + msg, t);
    }

    @Override
    public void startUpPageClickSuccess() {
        AppLog.info("startUpPageClickSuccess");
    }

    @Override
    public void startUpPageClickErr(int code) {
        AppLog.warn("startUpPageClickErr: " + code);
    }

    @Override
    public void startUpPageClickException(String msg, Throwable t) {
        AppLog.exception("startUpPageClickException: " + msg, t);
    }

    @Override
    public void getActivityFloatBanner(FloatBannerWrapper wrapper) {
        AppLog.info("getActivityFloatBanner");
    }

    @Override
    public void getActivityFloatBannerErr(int code) {
        AppLog.warn("getActivityFloatBannerErr: " + code);
    }

    @Override
    public void getActivityFloatBannerException(String msg, Throwable t) {
        AppLog.exception("getActivityFloatBannerException: " + msg, t);
    }

    @Override
    public void getFenreVelReward(FenreVelReward fenreVelReward) {
        // A missing reward, or an activity that is finishing or destroyed, means no prize dialog
        // is shown.
        if (mIsDestroyed || isFinishing() || fenreVelReward == null) return;
        // The dialog is bound to the reward before it is shown.
        PrizeDialog dialog = new PrizeDialog(this);
        dialog.bind(fenreVelReward);
        // Either button: the balance may have changed with the prize.
        dialog.setListener(this::refreshUserInfoForTab);
        dialog.show();
    }

    @Override
    public void getFenreVelRewardCodeErr(int code) {
        AppLog.warn("getFenreVelRewardCodeErr: " + code);
    }

    @Override
    public void getFenreVelRewardException(String msg, Throwable t) {
        AppLog.exception("getFenreVelRewardException: " + msg, t);
    }

    @Override
    public void autoBindInviteCodeSuccess() {
        AppLog.info("autoBindInviteCodeSuccess");
    }

    @Override
    public void autoBindInviteCodeErr(int code) {
        AppLog.warn("autoBindInviteCodeErr: " + code);
    }

    @Override
    public void autoBindInviteCodeException(String msg, Throwable t) {
        AppLog.exception("autoBindInviteCodeException: " + msg, t);
    }

    @Override
    public void getLeaderboardRewardSuccess(LeaderboardReward rewardSummary) {
        AppLog.info("getLeaderboardRewardSuccess");
    }

    @Override
    public void getLeaderboardRewardCodeErr(int code) {
        AppLog.warn("getLeaderboardRewardCodeErr: " + code);
    }

    @Override
    public void getLeaderboardRewardException(String msg, Throwable t) {
        AppLog.exception("getLeaderboardRewardException: " + msg, t);
    }

    @Override
    public void getFirstInviteExchange(FirstExchangeEntity firstExchangeEntity) {
        AppLog.info("getFirstInviteExchange");
    }

    @Override
    public void getFirstInviteExchangeCodeErr(int code) {
        AppLog.warn("getFirstInviteExchangeCodeErr: " + code);
    }

    @Override
    public void getFirstInviteExchangeException(String msg, Throwable t) {
        AppLog.exception("getFirstInviteExchangeException: " + msg, t);
    }

    @Override
    public void getFirstExchange(FirstExchangeEntity firstExchangeEntity) {
        AppLog.info("getFirstExchange");
    }

    @Override
    public void getFirstExchangeCodeErr(int code) {
        AppLog.warn("getFirstExchangeCodeErr: " + code);
    }

    @Override
    public void getFirstExchangeException(String msg, Throwable t) {
        AppLog.exception("getFirstExchangeException: " + msg, t);
    }

    @Override
    public void uploadLinkEvent(LinkEventResult result) {
        AppLog.info("uploadLinkEvent");
    }

    @Override
    public void uploadLinkEventCodeErr(int code) {
        AppLog.warn("uploadLinkEventCodeErr: " + code);
    }

    @Override
    public void uploadLinkEventException(String msg, Throwable t) {
        AppLog.exception("uploadLinkEventException: " + msg, t);
    }

    /**
     * The game centre list is only logged here; nothing on this screen uses it.
     */
    @Override
    public void getGameCenter(GameOnlineListEntity gameOnlineListEntity) {
        AppLog.info("getGameCenter");
    }

    @Override
    public void getGameCenterErr(int code) {
        AppLog.warn("getGameCenterErr: " + code);
    }

    @Override
    public void getGameCenterException(String msg, Throwable t) {
        AppLog.exception("getGameCenterException: " + msg, t);
    }
}
