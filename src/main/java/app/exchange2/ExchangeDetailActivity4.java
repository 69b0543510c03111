/*
 * Shows the details of one data-traffic exchange item, chosen by an id passed in the launching
 * intent, and lets the user submit an exchange for it. On start, init either shows a no-network
 * placeholder or asks the presenter for the item detail. The presenter answers through the
 * callback methods, which fill the views, store the points-enough and scratch flags, and may start
 * a countdown. A confirm click validates the phone number and the loaded detail, then opens a
 * confirmation dialog whose confirm button sends a map of goods id, account type and phone to the
 * presenter. The success and error callbacks show dialogs or toasts, and some of these dialogs
 * finish the activity with a result.
 */
package app.exchange2;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solnevo.money.duit.R;
import com.tyk.base.net.NetworkTypeEnum;

import app.base.BaseActivity;
import app.config.AppSession;
import app.dialog.ChoiceDialog;
import app.dialog.TextDialog;
import model.ExchangeDetailEntity;
import model.ExchangeResultEntity;
import presenter.ExchangePresenter;
import presenter.ExchangePresenterImpl;
import network.NetworkUtils;
import app.ellatia.ScratchCardActivity;
import app.user2.ScoreInfo;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.PhoneValidator;
import app.util.PrefsHelper;
import app.util.TimeFormatUtils;

import ad.callback.HomeActivity;

import java.util.HashMap;

public class ExchangeDetailActivity4 extends BaseActivity implements ExchangeGoodsCallback {

    private static final String TAG = "fn.IG";

    public static final String KEY_GOODS_ID = "goodsId";

    /**
     * Set from the submit result (status 1 makes it true) and returned to the caller as an extra
     * when the success dialog is dismissed.
     */
    private boolean isShowExchangeCheckProgressDialog = false;

    /**
     * Read from the "is_first_exchange" extra. When true, back navigation shows a keep-or-leave
     * dialog instead of finishing at once.
     */
    private boolean mIsShowRemainDialog = false;

    private LinearLayout mLlayoutBack;

    private ScrollView mScrollView;

    private TextView mTxtTraffic, mTvPointType, mTxtPoint, mTxtCarrier, mTxtPhone;

    private TextView mTvExchangeCountdown, mNotEnoughPointTxt;

    private EditText mEdtRule;

    private Button mBtnConfirm;

    private ViewStub mViStubNoNetwork;

    /**
     * Falls back to 0 when the extra is absent. It is sent with the detail request and the submit
     * map, and used as page_info in analytics.
     */
    private long mGoodsId;

    private LinearLayout mLlExchangeCountdown;

    private ExchangePresenter mPresenter;

    /**
     * Stays false until a detail arrives, so a confirm click before loading finishes takes the
     * not-enough branch rather than the submit path.
     */
    private boolean mIsPointEnough;

    private boolean mIsShowScratch;

    /**
     * Null until the detail callback runs, and set back to null if filling the views throws; the
     * confirm click checks for null before any method that reads it.
     */
    private ExchangeDetailEntity mDetailEntity;

    /**
     * A ViewStub can be inflated only once, so this records whether later calls should just toggle
     * visibility.
     */
    private boolean mIsAlreadyInflateNoNetwork;

    /**
     * Created lazily on the first back press and reused afterwards.
     */
    private ChoiceDialog mRemindAgainDialog;

    /**
     * Kept so onDestroy can cancel it and stop ticks from updating views after the activity is
     * gone.
     */
    private CountDownTimer mExchangeCountDownTimer;

    @Override
    protected int getContentView() {
        return R.layout.activity_exchange_detail5;
    }

    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.layout_back);
        mScrollView = findViewById(R.id.scrollView);
        mTxtTraffic = findViewById(R.id.txt_traffic);
        mTvPointType = findViewById(R.id.tv_point_type);
        mTxtPoint = findViewById(R.id.txt_point);
        mTxtCarrier = findViewById(R.id.txt_carrier);
        mTxtPhone = findViewById(R.id.txt_phone);
        mEdtRule = findViewById(R.id.edt_rule);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mViStubNoNetwork = findViewById(R.id.viStub_no_network);
        mNotEnoughPointTxt = findViewById(R.id.tv_not_enough_points);
        mLlExchangeCountdown = findViewById(R.id.ll_exchange_countdown);
        mTvExchangeCountdown = findViewById(R.id.tv_exchange_countdown);
    }

    @Override
    protected void init() {
        mPresenter = new ExchangePresenterImpl(this);
        // Read before the load request below, which needs the id.
        mGoodsId = getIntent().getLongExtra(KEY_GOODS_ID, 0);
        // This displayed text is the value that is validated and submitted as the account when the
        // user confirms.
        mTxtPhone.setText(AppSession.getInstance().getPhone());
        mIsShowRemainDialog = getIntent().getBooleanExtra("is_first_exchange", false);
        // When offline, the content is hidden and no detail request is made, so the page stays on
        // the placeholder.
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            mScrollView.setVisibility(View.GONE);
            showNoNetworkLayout();
        } else {
            mPresenter.loadExchangeGoodsDetail(mGoodsId, 0, 0);
            showLoadingDialog(true);
        }
    }

    @Override
    protected void registerListener() {
        // Each listener is a separate ClickHandler instance; it holds no state and dispatches on
        // the clicked view's id.
        mLlayoutBack.setOnClickListener(new ClickHandler());
        mBtnConfirm.setOnClickListener(new ClickHandler());
    }

    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout_back) {
                showRemindDialog();
            } else if (v.getId() == R.id.btn_confirm) {

                // Ignores clicks that arrive after the activity has been destroyed.
                if (mIsDestroyed) return;

                if (mIsPointEnough) {
                    // Runs before the phone check, so the one-time report happens even if
                    // validation then fails.
                    reportXyz();

                    String strPhone = mTxtPhone.getText().toString();
                    // An empty or malformed phone number stops here with a dialog; nothing is
                    // submitted.
                    if (TextUtils.isEmpty(strPhone) || !PhoneValidator.isValidPhone(strPhone)) {
                        showToastDialog(R.string.tip_invalid_phone_nunber_msg2);
                        return;
                    }
                    // Covers a confirm click made after the detail load failed or threw partway
                    // through filling the views.
                    if (mDetailEntity == null) {
                        toast(R.string.exchange_unkown_error);
                        return;
                    }
                    showConfirmDialog(strPhone);
                } else {
                    // Not enough balance: either open the scratch-card screen (request code 20)
                    // and close this one, or go to the task list. The analytics event below is
                    // logged on both routes.
                    if (mIsShowScratch){
                        ScratchCardActivity.Companion.startForResult(ExchangeDetailActivity4.this, 20);
                        finish();
                    } else {
                        HomeActivity.ToTaskListPage(mContext);
                    }

                    /* Log */
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "exchange");
                    bundle.putString("page", "itemdetail");
                    bundle.putString("action", "exchangeitem");
                    bundle.putString("event_type", "click");
                    bundle.putString("page_info", String.valueOf(mGoodsId));
                    bundle.putString("page_action", "click_backbtn");
                    AnalyticsHelper.getInstance().logEvent("itemdetail_enter_tasklist", bundle);
                }
            }
        }
    }

    /**
     * Does its work at most once per install, tracked by a preference flag, and only when the
     * session reports the SDK is ready. It sets the inherited mReportXyzAction to 6 and calls the
     * inherited initSensorManager.
     */
    private void reportXyz() {
        if (!AppSession.getInstance().isSdkReady()) return;
        if (!PrefsHelper.getInstance(this).getBoolean("key_report_xyz_click_exchange")) {
            mReportXyzAction = 6;
            initSensorManager();
            // The flag is written after the sensor setup, so later clicks return early.
            PrefsHelper.getInstance(this).putBoolean("key_report_xyz_click_exchange", true);
        }
    }

    @Override
    public void onBackPressed() {
        showRemindDialog();
    }

    /**
     * Points take precedence over coins: with 500 points the dialog gets "-500" through
     * showSuccess. With 0 points and 30 coins it gets "-30" through showFailure. If both are zero,
     * neither is called. The account is the validated phone number.
     */
    private void showConfirmDialog(final String account) {
        final ResultConfirmDialog dialog = new ResultConfirmDialog(this);
        if (mDetailEntity.getPoints() > 0) {
            dialog.showSuccess("-" + mDetailEntity.getPoints());
        } else if (mDetailEntity.getCoins() > 0) {
            dialog.showFailure("-" + mDetailEntity.getCoins());
        }
        dialog.setValue(getTrafficV1());
        dialog.setSubtitle(mDetailEntity.getCarrier());
        dialog.setNote(account);
        dialog.setHint(mDetailEntity.getDescription());
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.getInstance().logEvent("ExchangeTraffic_Yes", null);
                dialog.dismiss();
                // The connection is checked again at confirm time, because it may have dropped
                // since the page loaded.
                NetworkTypeEnum netState = NetworkUtils.getNetworkType(mContext);
                if (netState == NetworkTypeEnum.NO_NETWORK) {
                    showNetErrDialog();
                } else {
                    // Any exception while building the map or submitting dismisses the loading
                    // dialog and shows the generic error, so the spinner is not left open.
                    try {
                        showLoadingDialog(false);
                        HashMap<String, String> map = new HashMap<>();
                        // The same three keys are built in uploadGoogleAssessment.
                        map.put("good_id", String.valueOf(mGoodsId));
                        map.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                        map.put("account", account);
                        mPresenter.submitExchange(map);
                    } catch (Exception ex) {
                        dismissLoadingDialog();
                        toast(R.string.exchange_unkown_error);
                        ex.printStackTrace();
                    }
                }
            }
        });

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.getInstance().logEvent("ExchangeTraffic_No", null);
                dialog.dismiss();
            }
        });

        dialog.show();
        AnalyticsHelper.getInstance().logEvent("ExchangeTraffic_Confirm", null);

        final Bundle bundle = new Bundle();
        bundle.putString("module", "exchange");
        bundle.putString("page", "itemdetail");
        bundle.putString("action", "exchangeitem");
        bundle.putString("event_type", "others");
        bundle.putString("page_info", String.valueOf(mGoodsId));
        bundle.putString("ex_a", mDetailEntity.getDescription());
        AnalyticsHelper.getInstance().logEvent("itemdetail_confirm_show", bundle);
    }

    @Override
    public void submitExchangeGoods(ExchangeResultEntity result) {
        if (AppLog.isEnabled()) {
            AppLog.d(TAG, "submitExchangeGoods: " + mIsDestroyed);
        }
        if (mIsDestroyed) return;
        dismissLoadingDialog();
        isShowExchangeCheckProgressDialog = result.getStatus() == 1;
        showExchangeSuccessDialog();
    }

    /**
     * Submits the exchange only when the score is positive, after storing that score in
     * preferences. A zero or negative score does nothing here.
     */
    public void uploadGoogleAssessment(ScoreInfo score, final String account) {
        if (mIsDestroyed) return;

        if (score.getScore() > 0) {
            PrefsHelper.getInstance(this).putFloat("key_google_score", score.getScore());

            HashMap<String, String> map = new HashMap<>();
            map.put("good_id", String.valueOf(mGoodsId));
            map.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
            map.put("account", account);
            mPresenter.submitExchange(map);
        }
    }

    /**
     * Only closes the loading dialog; the user sees no message.
     */
    public void uploadGoogleAssessmentErr(int code) {
        dismissLoadingDialog();
    }

    /**
     * Like the error variant, this only closes the loading dialog.
     */
    public void uploadGoogleAssessmentException(String message, Throwable ex) {
        dismissLoadingDialog();
    }

    @Override
    public void submitExchangeGoodsErr(int code, String message) {
        if (mIsDestroyed) return;

        dismissLoadingDialog();
        // Maps server codes to messages. -4009 opens the expired dialog, which closes the page.
        // -3029 reports an unregistered phone. -4001, -4002, -4003 and -4005 report the exchange
        // limit. Any other code, including -4004, shows the generic error toast.
        switch (code) {
            case -4009:
                showExchangeExpiredDialog();
                break;

            case -3029:
                showToastDialog(R.string.exchange_phone_unregistered);
                break;

            case -4001:
            case -4002:
            case -4003:
            case -4005:
                showToastDialog(R.string.exchange_limited_times);
                break;

            default:
                toast(R.string.exchange_unkown_error);
                break;
        }
    }

    @Override
    public void submitExchangeGoodsException(String message, Throwable ex) {
        // Same guard and cleanup as the error path, but with only the generic toast.
        if (mIsDestroyed) return;
        dismissLoadingDialog();
        toast(R.string.exchange_unkown_error);
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void getExchangeGoodsDetail(ExchangeDetailEntity detail) {
        if (AppLog.isEnabled()) {
            AppLog.d(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }
        if (mIsDestroyed) return;
        try {
            // Dismissed first, so the spinner closes even if a later step throws into the catch
            // below.
            dismissLoadingDialog();
            mDetailEntity = detail;

            Drawable pointDrawable = null;
            // Points win over coins. If neither is positive, the type label and amount are left
            // unchanged and the null drawable clears any left icon.
            if (mDetailEntity.getPoints() > 0) {
                mTvPointType.setText(getString(R.string.points));
                mTxtPoint.setText(String.valueOf(mDetailEntity.getPoints()));
                pointDrawable = getResources().getDrawable(R.drawable.pic_pot_blue);
            } else if (mDetailEntity.getCoins() > 0) {
                mTvPointType.setText(getString(R.string.coins4));
                mTxtPoint.setText(String.valueOf(mDetailEntity.getCoins()));
                pointDrawable = getResources().getDrawable(R.drawable.pic_coin_blue);
            }
            mTxtPoint.setCompoundDrawablesWithIntrinsicBounds(pointDrawable, null, null, null);
            mTxtPoint.setCompoundDrawablePadding(5);

            mTxtTraffic.setText(getTrafficV1());
            mTxtCarrier.setText(mDetailEntity.getCarrier());
            mEdtRule.setText(mDetailEntity.getRule());

            // Both flags drive the confirm click: enough balance leads to submit, otherwise to the
            // scratch-card or task-list route.
            mIsPointEnough = mDetailEntity.isPointEnough();
            mIsShowScratch = mDetailEntity.isShowScratch();
            if (mDetailEntity.isPointEnough()) {
                mNotEnoughPointTxt.setVisibility(View.GONE);
                mBtnConfirm.setText(getString(R.string.confirm));
            } else {
                // The points branch and the coins branch differ in wording. An item with neither
                // points nor coins falls into the coins branch.
                if (mDetailEntity.getPoints() > 0) {
                    mBtnConfirm.setText(getString(R.string.near_by_task));
                    mNotEnoughPointTxt.setText(R.string.points_not_enough_and_go_task);
                } else {
                    mBtnConfirm.setText(getString(R.string.earn_more2));
                    mNotEnoughPointTxt.setText(R.string.coins_not_enough_and_go_coin_ex);
                }
                mNotEnoughPointTxt.setVisibility(View.VISIBLE);
            }

            // Show limited time
            if (mDetailEntity.getCountdownSeconds() > 0) {
                mLlExchangeCountdown.setVisibility(View.VISIBLE);
                // Multiplying by 1000L does the arithmetic in long, so large second counts cannot
                // overflow int. For example, 90 seconds gives a 90,000 ms timer that ticks every
                // second.
                mExchangeCountDownTimer = new CountDownTimer(mDetailEntity.getCountdownSeconds() * 1000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mTvExchangeCountdown.setText(TimeFormatUtils.formatDurationHms(millisUntilFinished));
                    }
                    @Override
                    public void onFinish() {
                        // INVISIBLE rather than GONE keeps the row's space, so the layout does not
                        // shift when the countdown ends or is absent.
                        mLlExchangeCountdown.setVisibility(View.INVISIBLE);
                    }
                }.start();
            } else {
                mLlExchangeCountdown.setVisibility(View.INVISIBLE);
            }

            // log
            final Bundle bundle = new Bundle();
            bundle.putString("module", "exchange");
            bundle.putString("page", "itemdetail");
            bundle.putString("action", "exchangeitem");
            bundle.putString("event_type", "pageview");
            bundle.putString("page_info", String.valueOf(mGoodsId));
            bundle.putString("reference_way", "points");
            bundle.putString("ex_a", String.valueOf(1));
            // Records whether the user could exchange at the moment the page was viewed.
            if (mDetailEntity.isPointEnough()) {
                bundle.putString("response_type", "allowed");
            } else {
                bundle.putString("response_type", "notallowed");
            }
            AnalyticsHelper.getInstance().logEvent("itemdetail_enter", bundle);

        } catch (Exception ex) {
            AppLog.e(TAG, "getFeedbackDetail happen a exception.", ex);
            mDetailEntity = null;
        }
    }

    @Override
    public void getExchangeGoodsDetailErr(long goodsId, int code) {
        AppLog.w(TAG, "getExchangeGoodsDetailErr: " + mIsDestroyed + ", " + goodsId + ", " + code);
        if (mIsDestroyed) return;
        // The page stays open with empty fields; the user can retry only by reopening it.
        dismissLoadingDialog();
        toast(R.string.exchange_unkown_error);
    }

    @Override
    public void getExchangeGoodsDetailException(long goodsId, String message, Throwable ex) {
        AppLog.e(TAG, "getExchangeGoodsDetailException: " + mIsDestroyed + ", " + goodsId + ", " + message, ex);
        if (mIsDestroyed) return;
        dismissLoadingDialog();
        toast(R.string.exchange_unkown_error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mExchangeCountDownTimer != null) {
            mExchangeCountDownTimer.cancel();
            mExchangeCountDownTimer = null;
        }
    }

    /**
     * The result is set in the dismiss listener, so closing the dialog in any way returns
     * RESULT_OK with the progress-dialog flag and ends the activity.
     */
    private void showExchangeSuccessDialog() {
        TextDialog dialog = new TextDialog(this);
        dialog.setMessage(R.string.exchange_submited);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent();
                intent.putExtra("isShowExchangeCheckProgressDialog", isShowExchangeCheckProgressDialog);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Returns RESULT_OK with no extras once the expiry message is dismissed.
     */
    private void showExchangeExpiredDialog() {
        TextDialog dialog = new TextDialog(this);
        dialog.setMessage(R.string.item_expired);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }

    private void showNoNetworkLayout() {
        if (!mIsAlreadyInflateNoNetwork) {
            try {
                // inflate throws IllegalStateException when the stub is no longer in a parent
                // (already inflated). In that case ViewStub.setVisibility is used instead, and it
                // applies to the inflated view.
                mViStubNoNetwork.inflate();
            } catch (IllegalStateException e) {
                mViStubNoNetwork.setVisibility(View.VISIBLE);
            }
            mIsAlreadyInflateNoNetwork = true;
        } else {
            mViStubNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoNetworkLayout() {
        // Hiding is skipped when nothing was inflated, because the stub has no content to hide.
        if (mIsAlreadyInflateNoNetwork) {
            mViStubNoNetwork.setVisibility(View.GONE);
        }
    }

    private void showRemindDialog() {
        // Without the first-exchange flag, back simply closes the page.
        if (mIsShowRemainDialog) {
            if (mRemindAgainDialog == null) {
                mRemindAgainDialog = new ChoiceDialog(this);
                // Not cancelable, so the user must pick one of the two buttons. Confirm keeps the
                // user on the page, and cancel closes the dialog and the activity.
                mRemindAgainDialog.setCancelable(false);
                mRemindAgainDialog.setCallback(new ChoiceDialog.ChoiceCallback() {
                    @Override
                    public void onConfirm() {
                        mRemindAgainDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        mRemindAgainDialog.dismiss();
                        finish();
                    }
                });
            }
            // Prevents stacking a second show when back is pressed while the dialog is already
            // open.
            if (!mRemindAgainDialog.isShowing()) {
                mRemindAgainDialog.show();
            }
        } else {
            finish();
        }
    }

    /**
     * Unit code 1 means MB, 2 means GB, and any other value means KB. For example, amount 500 with
     * unit 1 gives "500MB", and amount 200 with unit 0 gives "200KB". The entity must already be
     * loaded.
     */
    private String getTrafficV1() {
        String traffic;
        if (mDetailEntity.getUnit() == 1) {        // MB
            traffic = mDetailEntity.getAmount() + "MB";
        } else if (mDetailEntity.getUnit() == 2) { // GB
            traffic = mDetailEntity.getAmount() + "GB";
        } else {                                   // KB
            traffic = mDetailEntity.getAmount() + "KB";
        }
        return traffic;
    }
}
