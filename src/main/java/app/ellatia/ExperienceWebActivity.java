package app.ellatia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.activity.mtab.entity.H5GameAdClickEntity;
import com.solnevo.money.duit.ui.game.mtab.GameCallback;
import com.solnevo.money.duit.ui.game.mtab.entity.GameOnlineListEntity;

import app.main.WebViewActivity;
import app.model.AdRewardConfig;
import app.reward.gamecenter.GameCenterContract;
import app.reward.gamecenter.GameCenterPresenter;
import app.ui.ProgressCircleView;
import app.util.PrefsHelper;

/**
 * The page ActivityNavigator opens: the link in the app's web view and, when the visit is rewarded,
 * its experience countdown, counted as the games tab counts its own (ProgressCircleView: it runs
 * from the page's opening and while the page is moved, and stops check seconds after the last move).
 * Once the time is counted the visit's reward is claimed through GameCenterPresenter
 * (getH5GameExperience for the visit's id and source); a visit left earlier claims nothing. It returns
 * what the games tab reads under request code 1638. A games-tab visit (ActivityLauncher) goes on from the
 * tab's remaining seconds and hands back the tab's skip flag, ad-click state and rate (a claim's when paid).
 */
public class ExperienceWebActivity extends WebViewActivity implements GameCallback {

    static final String KEY_ID = "key_id", KEY_REWARDED = "key_rewarded", KEY_EXPERIENCE_SECONDS = "key_experience_seconds",
            KEY_CHECK_SECONDS = "key_check_seconds", KEY_SOURCE = "key_source";
    // Given by the games tab (ActivityLauncher) and returned to it under the same names.
    public static final String KEY_REMAIN_SECONDS = "key_current_remain_experience_seconds",
            KEY_CAN_SKIP = "key_can_skip_experience_count_down", KEY_CAN_AD_CLICK_SKIP = "key_can_ad_click_skip",
            KEY_RATE = "key_ads_click_reward_rate";

    private View mRlGiftBox;
    private ProgressCircleView mCircleProgressView;
    private TextView mTvProgressNum;
    private GameCenterContract mPresenter;
    private String mId;
    private int mExperienceSeconds, mRemainSeconds;
    private boolean mStillShowGiftBox, mClaimed;
    private AdRewardConfig mReward;

    @Override
    protected int getContentView() {
        return R.layout.activity_experience_web;
    }

    @Override
    protected void findView() {
        super.findView();
        mRlGiftBox = findViewById(R.id.rl_gift_box);
        mCircleProgressView = findViewById(R.id.circleProgressView);
        mTvProgressNum = findViewById(R.id.tv_progress_num);
    }

    @Override
    protected void init() {
        super.init();
        mPresenter = new GameCenterPresenter(this);
        mId = getIntent().getStringExtra(KEY_ID);
        mExperienceSeconds = getIntent().getIntExtra(KEY_EXPERIENCE_SECONDS, 0);
        mRemainSeconds = getIntent().getIntExtra(KEY_REMAIN_SECONDS, mExperienceSeconds);
        mStillShowGiftBox = getIntent().getBooleanExtra(KEY_REWARDED, false) && mExperienceSeconds > 0;
        if (mStillShowGiftBox) {
            mRlGiftBox.setVisibility(View.VISIBLE);
            mTvProgressNum.setText(String.valueOf(mRemainSeconds));
            mCircleProgressView.setDuration(mExperienceSeconds);
            // setProgress(0) would start a second tick loop.
            if (mRemainSeconds < mExperienceSeconds) mCircleProgressView.setProgress(mExperienceSeconds - mRemainSeconds);
            mCircleProgressView.setCheckPeriodTime(getIntent().getIntExtra(KEY_CHECK_SECONDS, 0));
            mCircleProgressView.setIsRefreshProgress(true);
        } else {
            mCircleProgressView.stopTimer();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void registerListener() {
        super.registerListener();
        mCircleProgressView.setIProgressCallback(new ProgressCircleView.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                mRemainSeconds = mExperienceSeconds - progress;
                mTvProgressNum.setText(mRemainSeconds > 0 ? String.valueOf(mRemainSeconds) : "");
            }

            @Override
            public void onFinish() {
                if (mClaimed) return;
                mClaimed = true;
                mRemainSeconds = 0;
                showLoadingDialog(false);
                mPresenter.startExperience(mId, getIntent().getIntExtra(KEY_SOURCE, 0), false);
            }
        });
        mWebView.setOnTouchListener((v, ev) -> {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                mCircleProgressView.setIsRefreshProgress(true);
                mCircleProgressView.setIsMovingWebPage(true);
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                mCircleProgressView.setIsMovingWebPage(false);
            }
            return false;
        });
    }

    @Override
    public void experienceGame(AdRewardConfig reward) {
        dismissLoadingDialog();
        mReward = reward;
        // As on the games tab: a paid experience starts a new round of the game's gift box.
        PrefsHelper.getInstance(this).putBoolean("key_is_show_h5_game_gift_box" + mId, false);
        mStillShowGiftBox = reward.getReachDailyLimit() != 1 && (reward.getPoint() > 0 || reward.getToken() > 0);
        mRemainSeconds = mExperienceSeconds;
        mRlGiftBox.setVisibility(View.GONE);
        if (reward.getPoint() > 0) {
            showToastDialog(getString(R.string.play_point_game_congrats_point, reward.getPoint()));
        } else if (reward.getToken() > 0) {
            showToastDialog(getString(R.string.play_point_game_congrats_token, reward.getToken()));
        }
    }

    @Override
    public void experienceGameErr(int errorCode) {
        experienceGameException(null, null);
    }

    @Override
    public void experienceGameException(String message, Throwable throwable) {
        dismissLoadingDialog();
        mStillShowGiftBox = false;
        mRlGiftBox.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent()
                .putExtra(KEY_REMAIN_SECONDS, mRemainSeconds)
                .putExtra("key_is_still_show_gift_box", mStillShowGiftBox)
                .putExtra(KEY_CAN_SKIP, mReward != null ? mReward.getSkip() : getIntent().getBooleanExtra(KEY_CAN_SKIP, false))
                .putExtra("key_is_h5_game_ad_click_finish", false)
                .putExtra(KEY_CAN_AD_CLICK_SKIP, getIntent().getBooleanExtra(KEY_CAN_AD_CLICK_SKIP, false))
                .putExtra(KEY_RATE, mReward != null ? mReward.getClickAdsRewardRate() : getIntent().getFloatExtra(KEY_RATE, 0F)));
        super.finish();
    }

    @Override
    protected void onDestroy() {
        mCircleProgressView.stopTimer();
        super.onDestroy();
    }

    @Override
    public void clickAd(H5GameAdClickEntity adClick) {
    }

    @Override
    public void clickAdErr(int errorCode) {
    }

    @Override
    public void clickAdException(String message, Throwable throwable) {
    }

    @Override
    public void getGameCenter(GameOnlineListEntity gameOnlineListEntity) {
    }

    @Override
    public void getGameCenterErr(int errorCode) {
    }

    @Override
    public void getGameCenterException(String message, Throwable throwable) {
    }
}
