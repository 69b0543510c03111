/*
 * Shows the points screen with two tabs, earn and consume, each backed by a fragment placed into
 * one content frame. The static launchers put the starting tab in an Intent extra, and init reads
 * it back, relying on the views bound in findView. Back and tab clicks go through
 * TabClickListener, which restyles the tabs through setTabIndex and creates each fragment on first
 * use. Point and token totals arrive through the PointsView callback in setUserPoints. That method
 * animates increases from the totals cached in AppSession, then writes the new values to
 * AppSession and to preferences. Several actions also log analytics events.
 */
package app.ellatia;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.CustomPopupWindow;

import com.google.android.material.appbar.AppBarLayout;
import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.point.fragment.PointConsumeFragment;
import com.solnevo.money.duit.ui.point.fragment.PointEarnFragment;
import com.safedk.android.utils.Logger;

import app.base.BaseFragmentActivity;

import app.util.AnalyticsHelper;
import app.util.PrefsHelper;
import app.config.AppSession;
import app.user.PointsSummary;

public class PointsHomeActivity extends BaseFragmentActivity implements PointsView {

    /**
     * These are the values carried in the TO__PAGE extra. setTabIndex treats any value other than
     * TO_TAB_EARN as the consume tab.
     */
    public static final int TO_TAB_EARN = 0;
    public static final int TO_TAB_CONSUME = 1;

    /**
     * These are the extra keys. The launchers below write the same literal strings instead of
     * these constants, so the two must stay identical.
     */
    public static final String TO_PAGE = "TO__PAGE";
    public static final String TOAST = "TOAST";

    private LinearLayout mLlayoutBack;
    private ImageView mIvPoint;
    private TextView mTvPoint;
    private ImageView mIvToken;
    private TextView mTvToken;
    private ConstraintLayout mClTabEarn, mClTabConsume;
    private TextView mTvTabEarn, mTvTabConsume;
    /**
     * init overwrites this from the intent, and a missing extra yields -1 there rather than this
     * 0.
     */
    private int pageType = 0; //Defaults to earn tab
    /**
     * Each tab fragment is created on first use and reused on later tab switches.
     */
    private PointEarnFragment mPointEarnFragment;
    private PointConsumeFragment mPointConsumeFragment;
    private AppBarLayout mAppBarLayout;

    private ImageView mIvConsumeRedPoint;
    private CustomPopupWindow mCustomPopupWindow;

    /**
     * Does nothing when intent is null. The log line is written before that check, so it appears
     * even then.
     */
    public static void startContextActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the screen be started from a non-Activity context. The analytics
     * event is logged right after the start call.
     */
    public static void toEarnList(Context context) {
        Intent intent = new Intent(context, PointsHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TO__PAGE", TO_TAB_EARN);
        startContextActivity(context, intent);

        Bundle b = new Bundle();
        b.putString("module", "points");
        b.putString("page", "voucherlist");
        b.putString("action", "loadvoucherlist");
        b.putString("event_type", "pageview");
        b.putString("reference_way", "click_checkvoucher");
        AnalyticsHelper.getInstance().logEvent("voucherlist_enter", b);
    }

    /**
     * Also passes tab_index, which init copies into PointEarnFragment's arguments, defaulting to 0
     * when absent.
     */
    public static void toEarnList(Context context, int tabIndex) {
        Intent intent = new Intent(context, PointsHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TO__PAGE", TO_TAB_EARN);
        intent.putExtra("tab_index", tabIndex);
        startContextActivity(context, intent);

        Bundle b = new Bundle();
        b.putString("module", "points");
        b.putString("page", "voucherlist");
        b.putString("action", "loadvoucherlist");
        b.putString("event_type", "pageview");
        b.putString("reference_way", "click_checkvoucher");
        AnalyticsHelper.getInstance().logEvent("voucherlist_enter", b);
    }

    /**
     * Also passes a message, which init shows through showToastDialog as the screen opens.
     */
    public static void toEarnList(Context context, int tabIndex, String toast) {
        Intent intent = new Intent(context, PointsHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TO__PAGE", TO_TAB_EARN);
        intent.putExtra("TOAST", toast);
        intent.putExtra("tab_index", tabIndex);
        startContextActivity(context, intent);

        Bundle b = new Bundle();
        b.putString("module", "points");
        b.putString("page", "voucherlist");
        b.putString("action", "loadvoucherlist");
        b.putString("event_type", "pageview");
        b.putString("reference_way", "click_checkvoucher");
        AnalyticsHelper.getInstance().logEvent("voucherlist_enter", b);
    }

    /**
     * Opens on the consume tab. Unlike the earn launchers, it logs no analytics event.
     */
    public static void toConsumeListPage(Context context) {
        Intent intent = new Intent(context, PointsHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TO__PAGE", TO_TAB_CONSUME);
        startContextActivity(context, intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_point;
    }

    @Override
    protected void initImmersionBar() {
    }

    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back);
        mIvPoint = findViewById(R.id.iv_point);
        mTvPoint = findViewById(R.id.tv_point);
        mIvToken = findViewById(R.id.iv_token);
        mTvToken = findViewById(R.id.tv_token);
        mClTabEarn = findViewById(R.id.cl_tab_earn);
        mTvTabEarn = findViewById(R.id.tv_tab_earn);
        mClTabConsume = findViewById(R.id.cl_tab_consume);
        mTvTabConsume = findViewById(R.id.tv_tab_consume);
        mAppBarLayout = findViewById(R.id.appBarLayout);
        mIvConsumeRedPoint = findViewById(R.id.ivConsumeRedPoint);
    }

    @Override
    protected void init() {

        // The red dot on the consume tab shows while this preference is not true.
        if (!PrefsHelper.getInstance(mContext).getBoolean("key_activity_point_red_point_is_show")) {
            mIvConsumeRedPoint.setVisibility(View.VISIBLE);
        } else {
            mIvConsumeRedPoint.setVisibility(View.GONE);
        }

        getToolbar().findViewById(R.id.view_corner).setVisibility(View.GONE);

        // If there is no intent, this whole block is skipped and no fragment is attached.
        if (getIntent() != null) {
            if (getIntent().hasExtra(TOAST)) {
                String msg = getIntent().getStringExtra(TOAST);
                showToastDialog(msg);
            }
            // For example, toConsumeListPage writes 1 and selects the consume branch. An intent
            // without the extra reads -1 and falls through to the final else branch.
            pageType = getIntent().getIntExtra(TO_PAGE, -1);

            Bundle b = new Bundle();
            if (pageType == TO_TAB_EARN) {
                mPointEarnFragment = new PointEarnFragment();
                // The earn fragment reads its sub-tab from this bundle. The value is the caller's
                // tab_index, or 0 when absent.
                b.putInt("tab_index", getIntent().getIntExtra("tab_index", 0));
                mPointEarnFragment.setArguments(b);
                changeFragment(mPointEarnFragment, R.id.frame_content);
                setTabIndex(TO_TAB_EARN);
            } else if (pageType == TO_TAB_CONSUME) {
                mPointConsumeFragment = PointConsumeFragment.newInstance();
                changeFragment(mPointConsumeFragment, R.id.frame_content);
                setTabIndex(TO_TAB_CONSUME);
            } else {
                mPointEarnFragment = new PointEarnFragment();
                b.putInt("tab_index", getIntent().getIntExtra("tab_index", 0));
                mPointEarnFragment.setArguments(b);
                changeFragment(mPointEarnFragment, R.id.frame_content);
                mClTabEarn.setSelected(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void registerListener() {
        // Each view gets its own TabClickListener. The listener keeps no fields, so the three
        // instances behave alike.
        mLlayoutBack.setOnClickListener(new TabClickListener());
        mClTabEarn.setOnClickListener(new TabClickListener());
        mClTabConsume.setOnClickListener(new TabClickListener());
    }

    @Override
    public void onBackPressed() {
        // The event is logged after super.onBackPressed(). Its page_action, click_systemcontrol,
        // separates system back from the on-screen back button, which logs click_backbtn under the
        // same event name.
        super.onBackPressed();
        Bundle b = new Bundle();
        b.putString("module", "points");
        b.putString("page", "pointslist");
        b.putString("event_type", "click");
        b.putString("page_action", "click_systemcontrol");
        AnalyticsHelper.getInstance().logEvent("click_backchannel", b);
    }

    /**
     * The null check covers calls made before findView binds the app bar. Removal only works with
     * the same listener instance that was passed to setBarChangeListener.
     */
    public void removeOnOffsetChangedListener(ScrollOffsetListener sol) {
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(sol);
        }
    }

    public void setBarChangeListener(ScrollOffsetListener sol) {
        if (mAppBarLayout != null) {
            mAppBarLayout.addOnOffsetChangedListener(sol);
        }
    }

    /**
     * Sets the selected state on both containers and swaps the two colour resources between the
     * labels, so only one tab looks active at a time.
     */
    private void setTabIndex(int tab) {
        if (tab == TO_TAB_EARN) {
            mClTabEarn.setSelected(true);
            mClTabConsume.setSelected(false);
            mTvTabEarn.setTextColor(getResources().getColor(R.color.app_button));
            mTvTabConsume.setTextColor(getResources().getColor(R.color.app_title));
        } else {
            mClTabEarn.setSelected(false);
            mClTabConsume.setSelected(true);
            mTvTabEarn.setTextColor(getResources().getColor(R.color.app_title));
            mTvTabConsume.setTextColor(getResources().getColor(R.color.app_button));
        }
    }

    /**
     * Hides the dot for this screen instance only. The preference that init checks is not written
     * here.
     */
    public void removeConsumeRedPoint() {
        mIvConsumeRedPoint.setVisibility(View.GONE);
    }

    @Override
    public void getUserPoints(PointsSummary result) {
        // result must be non-null. Its total feeds the point text and its token count feeds the
        // token text.
        setUserPoints(result.getTotal(), result.getTokens());
    }

    @Override
    public void getUserPointsErr(int code) {

    }

    @Override
    public void getUserPointsException(String msg, Throwable t) {

    }

    public void setUserPoints(int point, int token) {
        // Updates that arrive after mIsDestroyed is set are ignored, so the views are not touched
        // once the screen is torn down.
        if (mIsDestroyed) {
            return;
        }
        mIvPoint.setVisibility(View.VISIBLE);
        mIvToken.setVisibility(View.VISIBLE);
        // Animates only when a cached total above zero exists and the new total is higher. For
        // example, a cached 120 and a new 150 count up from 120 to 150 over 1000 ms. A new value
        // of 100, or a cached value of 0, sets the text at once.
        if (AppSession.getInstance().getTotalPoint() > 0) {
            int formPoint = AppSession.getInstance().getTotalPoint();
            if (point > formPoint) {
                ValueAnimator va = new ValueAnimator();
                va.setIntValues(formPoint, point);
                va.setDuration(1000);
                va.addUpdateListener(animation -> {
                    int value = (int) animation.getAnimatedValue();
                    mTvPoint.setText(String.valueOf(value));
                });
                va.start();
            } else {
                mTvPoint.setText(String.valueOf(point));
            }
        } else {
            mTvPoint.setText(String.valueOf(point));
        }

        // The old total was read above, before this overwrite. Storing first would turn the check
        // into point > point, which is never true, so no animation would run.
        PrefsHelper.getInstance(this).putInt("total_point", point);
        AppSession.getInstance().setTotalPoint(point);
        // Tokens follow the same rule against the cached token total, read before it is replaced
        // below.
        if (AppSession.getInstance().getTotalToken() > 0) {
            int formToken = AppSession.getInstance().getTotalToken();
            if (token > formToken) {
                ValueAnimator va = new ValueAnimator();
                va.setIntValues(formToken, token);
                va.setDuration(1000);
                va.addUpdateListener(animation -> {
                    int value = (int) animation.getAnimatedValue();
                    mTvToken.setText(String.valueOf(value));
                });
                va.start();
            } else {
                mTvToken.setText(String.valueOf(token));
            }
        } else {
            mTvToken.setText(String.valueOf(token));
        }
        PrefsHelper.getInstance(this).putInt("key_total_token", token);
        AppSession.getInstance().setTotalToken(token);
    }

    private class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The back case finishes first and then logs. The earn tab logs before switching, and
            // the consume tab logs after switching.
            int id = v.getId();
            Bundle b = new Bundle();
            switch (id) {
                case R.id.llayout_back:
                    finish();
                    b.putString("module", "points");
                    b.putString("page", "pointslist");
                    b.putString("event_type", "click");
                    b.putString("page_action", "click_backbtn");
                    AnalyticsHelper.getInstance().logEvent("click_backchannel", b);
                    break;
                case R.id.cl_tab_earn:
                    b.putString("module", "points");
                    b.putString("page", "pointslist");
                    b.putString("event_type", "click");
                    AnalyticsHelper.getInstance().logEvent("click_pointhistory_tab", b);

                    setTabIndex(TO_TAB_EARN);
                    if (mPointEarnFragment == null) {
                        // An earn fragment created here gets no arguments bundle, so unlike the
                        // one built in init it receives no tab_index.
                        mPointEarnFragment = new PointEarnFragment();
                    }
                    changeFragment(mPointEarnFragment, R.id.frame_content);
                    break;
                case R.id.cl_tab_consume:
                    setTabIndex(TO_TAB_CONSUME);
                    if (mPointConsumeFragment == null) {
                        mPointConsumeFragment = PointConsumeFragment.newInstance();
                    }
                    changeFragment(mPointConsumeFragment, R.id.frame_content);

                    b.putString("module", "points");
                    b.putString("page", "pointslist");
                    b.putString("event_type", "click");
                    AnalyticsHelper.getInstance().logEvent("click_purchase_tab", b);
            }
        }
    }



}
