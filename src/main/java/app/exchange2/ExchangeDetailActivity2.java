/*
 * Shows one exchange item and lets the user redeem it to a wallet account. init reads the goods id
 * and flags from the launching Intent and, when online, asks the presenter for the item details.
 * The presenter answers through the ExchangeGoodsCallback methods, which fill the views, decide
 * whether the confirm button is enabled and may start a countdown. Pressing confirm either sends
 * the user off to earn more points, or validates the account and opens a confirmation dialog whose
 * primary button calls submitExchange. Submit results show a success, expired or error message,
 * and the success and expired dialogs return RESULT_OK and finish.
 */
package app.exchange2;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import ad.callback.HomeActivity;

import app.ellatia.ScratchCardActivity;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.PhoneValidator;
import app.util.PrefsHelper;
import app.util.StringUtils;
import app.util.TimeFormatUtils;

import app.config.AppSession;
import app.dialog.ChoiceDialog;
import app.dialog.TextDialog;
import app.user2.ScoreInfo;

import model.ExchangeDetailEntity;
import model.ExchangeResultEntity;
import network.NetworkUtils;
import presenter.ExchangePresenter;
import presenter.ExchangePresenterImpl;

import java.util.HashMap;

public class ExchangeDetailActivity2 extends BaseActivity implements ExchangeGoodsCallback {

    private static final String TAG = "fn.ID";

    private LinearLayout mLlayoutBack;
    private EditText mEdtRule;
    private Button mBtnConfirm;
    private ScrollView mScrollView;

    //no network
    private ViewStub mViStubNoNetwork;
    /**
     * Set after the first attempt to show the stub, so later calls only change visibility; a
     * ViewStub can be inflated once only.
     */
    private boolean mIsAlreadyInflateNoNetwork;
    private TextView mTvPointType;
    private TextView mTxtPoint;
    private TextView mNotEnoughPointTxt;
    /**
     * Read from the "is_first_exchange" extra; when true, both back paths ask for confirmation
     * through a ChoiceDialog instead of finishing at once.
     */
    private boolean mIsShowRemainDialog;
    private TextView mTxtMoney;
    private TextView mTxtWallet;
    private EditText mEtWalletPhoneNum;

    private ExchangeDetailEntity mDetailEntity;
    private long mGoodsId;
    /**
     * Read from the Intent; the text watcher leaves the button alone when this is 6. The submit
     * map uses the entity's account type, not this field.
     */
    private int mAccountType;
    private ExchangePresenter mPresenter;

    private TextView mTvExchangeCountdown;
    private LinearLayout mLlExchangeCountdown;
    private CountDownTimer mExchangeCountDownTimer;
    /**
     * Read from "is_from_cash_prize"; 1 hides the cash-point row, and the value is sent as
     * "from_cash_prize" in both the detail request and the submit map.
     */
    private int mIsFromFenreVel = 0;

    /**
     * Set by submitExchangeGoods and handed back to the caller in the result Intent when the
     * success or expired dialog is dismissed.
     */
    private boolean isShowExchangeCheckProgressDialog = false;
    /**
     * Built lazily on the first back press and reused afterwards.
     */
    private ChoiceDialog mRemindAgainDialog;
    private LinearLayout mLlCashPoint;
    /**
     * Copied from the loaded entity. It stays false until the details arrive, so before then the
     * watcher does not enable the button.
     */
    private boolean mIsPointEnough;
    /**
     * Chooses where an under-funded user is sent: the scratch card screen when true, otherwise the
     * task list.
     */
    private boolean mIsShowScratch;

    @Override
    protected int getContentView() {
        return R.layout.exchange_activity_detail2;
    }

    @Override
    protected void findView() {
        mLlayoutBack = this.findViewById(R.id.layout_back);
        mScrollView = this.findViewById(R.id.scrollView);
        mTxtWallet = this.findViewById(R.id.exchange_wallet_txt);
        mTxtMoney = this.findViewById(R.id.exchange_money_txt);
        mTvPointType = this.findViewById(R.id.doMissionTxt1);
        mTxtPoint = this.findViewById(R.id.txt_point);
        mEtWalletPhoneNum = this.findViewById(R.id.edt_cash_account);
        mEdtRule = this.findViewById(R.id.exchange_edt_rule);
        mBtnConfirm = this.findViewById(R.id.buySubmitButton);
        mViStubNoNetwork = this.findViewById(R.id.viStubNoNetwork);
        mNotEnoughPointTxt = this.findViewById(R.id.doMissionTxt3);

        mLlExchangeCountdown = this.findViewById(R.id.ll_exchange_countdown);
        mTvExchangeCountdown = this.findViewById(R.id.tv_exchange_countdown);

        mLlCashPoint = this.findViewById(R.id.ll_cash_point);
    }

    @Override
    protected void init() {
        // The presenter is given this activity, which implements ExchangeGoodsCallback.
        mPresenter = new ExchangePresenterImpl(this);
        // Missing extras fall back to 0 or false, and a goods id of 0 is still sent in the
        // request.
        mGoodsId = getIntent().getLongExtra("goodsId", 0L);
        mAccountType = getIntent().getIntExtra("account_type", 0);
        mIsFromFenreVel = getIntent().getIntExtra("is_from_cash_prize", 0);
        mIsShowRemainDialog = getIntent().getBooleanExtra("is_first_exchange", false);
        mLlCashPoint.setVisibility(mIsFromFenreVel == 1 ? View.GONE : View.VISIBLE);

        // When offline at start, the content is hidden and the no-network stub is shown; no
        // request is made and nothing here retries it.
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            mScrollView.setVisibility(View.GONE);
            showNoNetworkLayout();
        } else {
            mPresenter.loadExchangeGoodsDetail(mGoodsId, 0, mIsFromFenreVel);
            // Each of the three detail callbacks dismisses this loading dialog.
            showLoadingDialog(true);
        }
    }

    @Override
    protected void registerListener() {
        // One listener class serves both views and dispatches on the view id.
        mLlayoutBack.setOnClickListener(new ExchangeClickListener());
        mBtnConfirm.setOnClickListener(new ExchangeClickListener());
        mEtWalletPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only when the account type is not 6 and points are enough. More than 7
                // characters enables the button: "12345678" (8) turns it on, "1234567" (7) grays
                // it.
                if (mAccountType != 6 && mIsPointEnough) {
                    if (s.length() > 7) {
                        mBtnConfirm.setEnabled(true);
                        // Resources.getDrawable(int) is the deprecated API that the suppress
                        // annotation covers.
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.activity_common_button_bg));
                    } else {
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.activity_common_button_gray_bg));
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick calls from writing to views after the screen is gone.
        if (mExchangeCountDownTimer != null) {
            mExchangeCountDownTimer.cancel();
            mExchangeCountDownTimer = null;
        }
    }

    @Override
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    public void getExchangeGoodsDetail(ExchangeDetailEntity detial) {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug(TAG, "getExchangeGoodsList: "+mIsDestroyed );
        }
        // A response that arrives after the screen is destroyed is dropped.
        if (!mIsDestroyed) {
            // Any exception while filling the views is logged and clears mDetailEntity, so a later
            // confirm click shows the error toast instead of opening the dialog.
            try {
                dismissLoadingDialog();
                this.mDetailEntity = detial;
                // Setting the text fires the watcher while mIsPointEnough still holds its old
                // value, so the button state is set explicitly below.
                mEtWalletPhoneNum.setText(mDetailEntity.getAccount());
                String exchanegeAmount = StringUtils.trimTrailingZeros(String.valueOf(detial.getAmount()));
                // The amount is passed through StringUtils.trimTrailingZeros and then placed into
                // the exchange_amount format string.
                mTxtMoney.setText(String.format(getString(R.string.exchange_amount), exchanegeAmount));

                // Uses the same more-than-7-characters rule as the watcher, and an empty account
                // grays the button. When points are short, the enabled state is left as it was and
                // the label becomes a go-to-task prompt further down.
                if(detial.isPointEnough()){
                    if(!TextUtils.isEmpty(detial.getAccount())) {
                        mEtWalletPhoneNum.requestFocus();
                        mEtWalletPhoneNum.setSelection(mEtWalletPhoneNum.getText().toString().trim().length());
                        if (detial.getAccount().length() > 7) {
                            mBtnConfirm.setEnabled(true);
                            mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.activity_common_button_bg));
                        } else {
                            mBtnConfirm.setEnabled(false);
                            mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.activity_common_button_gray_bg));
                        }
                    }else {
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.activity_common_button_gray_bg));
                    }

                }
                mTxtWallet.setText(detial.getWalletName());

                Drawable point_ic = null;
                // Points take precedence over coins. If both are 0, no icon is set and the unit
                // and value texts are left unchanged.
                if (detial.getPoints() > 0) {
                    mTvPointType.setText(getString(R.string.exchange_points_unit_point));
                    mTxtPoint.setText(String.valueOf(detial.getPoints()));
                    point_ic = getResources().getDrawable(R.drawable.icon_points);
                } else if (detial.getCoins() > 0) {
                    mTvPointType.setText(getString(R.string.exchange_points_unit_diamond));
                    mTxtPoint.setText(String.valueOf(detial.getCoins()));
                    point_ic = getResources().getDrawable(R.drawable.icon_diamonds);
                }

                // A null drawable clears any left icon.
                mTxtPoint.setCompoundDrawablesWithIntrinsicBounds(point_ic, null, null, null);
                mTxtPoint.setCompoundDrawablePadding(5);
                mEdtRule.setText(detial.getRule());
                // Stored only after the account text is set, so from here on the watcher applies
                // the length rule while the user types.
                mIsPointEnough = detial.isPointEnough();
                mIsShowScratch = detial.isShowScratch();

                if (detial.isPointEnough()) {
                    mNotEnoughPointTxt.setVisibility(View.GONE);
                    mBtnConfirm.setText(getString(R.string.exchange_submit));
                } else {

                    // Points > 0 picks the point wording; otherwise the diamond wording is used,
                    // including when both counts are 0.
                    if (detial.getPoints() > 0) {
                        mBtnConfirm.setText(getResources().getString(R.string.exchange_to_task_ini));
                        mNotEnoughPointTxt.setText(R.string.exchange_points_not_enough_point);
                    } else {
                        mBtnConfirm.setText(getResources().getString(R.string.exchange_to_task_ini2));
                        mNotEnoughPointTxt.setText(R.string.exchange_points_not_enough_diamond);
                    }

                    mNotEnoughPointTxt.setVisibility(View.VISIBLE);
                }

                if (mDetailEntity.getCountdownSeconds() > 0L) {
                    mLlExchangeCountdown.setVisibility(View.VISIBLE);
                    // Seconds become milliseconds with a one-second tick; for example, 90 gives a
                    // 90000 ms timer that updates the label about 90 times and then hides the row.
                    mExchangeCountDownTimer = new CountDownTimer(mDetailEntity.getCountdownSeconds() * 1000L, 1000L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            mTvExchangeCountdown.setText(TimeFormatUtils.formatDurationHms(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            mLlExchangeCountdown.setVisibility(View.INVISIBLE);
                        }
                    };

                    mExchangeCountDownTimer.start();
                } else {
                    // INVISIBLE keeps the row's space in the layout, and onFinish uses the same
                    // state.
                    mLlExchangeCountdown.setVisibility(View.INVISIBLE);
                }

                // Page-view analytics; response_type records whether points were enough.
                Bundle bundle = new Bundle();
                bundle.putString("module", "exchange");
                bundle.putString("page", "itemdetail");
                bundle.putString("action", "exchangeitem");
                bundle.putString("event_type", "pageview");
                bundle.putString("page_info", String.valueOf(mGoodsId));
                bundle.putString("reference_way", "points");
                bundle.putString("ex_a", String.valueOf(1));
                if (detial.isPointEnough()) {
                    bundle.putString("response_type", "allowed");
                } else {
                    bundle.putString("response_type", "notallowed");
                }
                AnalyticsHelper.getInstance().logEvent("itemdetail_enter", bundle);
            } catch (Exception e) {
                AppLog.error(TAG, "getFeedbackDetail happen a exception.", e);
                mDetailEntity = null;
            }
        }
    }

    @Override
    public void getExchangeGoodsDetailErr(long goodsId, int code) {
        // Logged at warn level even when the screen is already destroyed; only the UI part is
        // skipped.
        AppLog.warn(TAG, "getExchangeGoodsDetailErr: "+mIsDestroyed+", "+goodsId+", "+code);
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.request_common_err_tips);
        }
    }

    @Override
    public void getExchangeGoodsDetailException(long goodsId, String reason, Throwable t) {
        AppLog.error(TAG, "getExchangeGoodsDetailException: " + mIsDestroyed + ", " + goodsId + ", " + reason, t);
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.request_common_err_tips);
        }
    }

    @Override
    public void submitExchangeGoods(ExchangeResultEntity result) {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug(TAG, "submitExchangeGoods: " + mIsDestroyed);
        }
        if (!mIsDestroyed) {
            // Dismisses the loading dialog shown when the confirm dialog's primary button was
            // pressed.
            dismissLoadingDialog();
            // Status 1 is remembered so the result can report it to the caller.
            isShowExchangeCheckProgressDialog = result.getStatus() == 1;
            showExchangeSuccessDialog();
        }
    }

    @Override
    public void submitExchangeGoodsErr(int code, String msg) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();

            // -4001, -4002, -4003 and -4005 show the blacklist message, and -3029 shows the
            // over-limit message. -4009 opens the expired dialog, which finishes the screen; any
            // other code only toasts and keeps the screen open.
            switch (code) {
                case -4001:
                case -4002:
                case -4003:
                case -4005:
                    showToastDialog(R.string.points_blacklist);
                    break;
                case -3029:
                    showToastDialog(R.string.exchange_num_over_limit);
                    break;
                case -4009:
                    showExchangeExpiredDialog();
                    break;
                default:
                    toast(R.string.request_common_err_tips);
            }
        }
    }

    @Override
    public void submitExchangeGoodsException(String reason, Throwable t) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.request_common_err_tips);
        }
    }

    /**
     * Runs at most once per install, tracked by a prefs flag, and only when the session SDK is
     * ready. It sets the base-class mReportXyzAction to 6 before initSensorManager and then
     * records the flag so later clicks skip it.
     */
    private void reportXyz() {
        if (AppSession.getInstance().isSdkReady()) {
            boolean isReport = PrefsHelper.getInstance(this).getBoolean("key_report_xyz_click_exchange");
            if (!isReport) {
                mReportXyzAction = 6;
                initSensorManager();
                PrefsHelper.getInstance(this).putBoolean("key_report_xyz_click_exchange", true);
            }
        }
    }

    /**
     * 谷歌评分
     */
    public void uploadGoogleAssessment(ScoreInfo scoreInfo, String uuid) {
        if (!mIsDestroyed) {
            // Only a positive score is saved and triggers a submit, built with the same four keys
            // as the confirm dialog's map. A score of 0 or less does nothing.
            if (scoreInfo.getScore() > 0.0f) {
                PrefsHelper.getInstance(this).putFloat("key_google_score", scoreInfo.getScore());
                String walletAccount = mEtWalletPhoneNum.getText().toString().trim();
                HashMap<String, String> exchangeMap = new HashMap<>();
                exchangeMap.put("good_id", String.valueOf(mGoodsId));
                exchangeMap.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                exchangeMap.put("account", walletAccount);
                exchangeMap.put("from_cash_prize", String.valueOf(mIsFromFenreVel));

                mPresenter.submitExchange(exchangeMap);

            }
        }
    }

    /**
     * Both failure callbacks only dismiss the loading dialog and leave the screen open.
     */
    public void uploadGoogleAssessmentErr(int code) {
        dismissLoadingDialog();
    }

    public void uploadGoogleAssessmentException(String reason, Throwable t) {
        dismissLoadingDialog();
    }

    @Override
    public void onBackPressed() {
        // The system back button follows the same remind-or-finish path as the back layout.
        showRemindDialog();
    }


    private class ExchangeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout_back) {
                //返回
                showRemindDialog();
            } else if (v.getId() == R.id.buySubmitButton) {
                // Clicks that arrive after destruction are ignored.
                if (mIsDestroyed) {
                    return;
                }
                //兑换
                if (!mIsPointEnough) {
                    //积分不足->去做任务
                    if (mIsShowScratch) {
                        // Starts the scratch card screen with request code 20 and finishes this
                        // one. The task-list path below keeps this screen in the back stack.
                        ScratchCardActivity.Companion.startForResult(ExchangeDetailActivity2.this, 20);
                        finish();
                    } else {
                        HomeActivity.ToTaskListPage(mContext);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "exchange");
                    bundle.putString("page", "itemdetail");
                    bundle.putString("action", "exchangeitem");
                    bundle.putString("event_type", "click");
                    bundle.putString("page_info", String.valueOf(mGoodsId));
                    bundle.putString("page_action", "click_backbtn");
                    AnalyticsHelper.getInstance().logEvent("itemdetail_enter_tasklist", bundle);
                    return;
                } else {
                    // Only reached when points are enough, so the one-time report is tied to a
                    // real exchange attempt.
                    reportXyz();
                }
                String wallet = mEtWalletPhoneNum.getText().toString().trim();

                //显示确认兑换窗口
                if (!TextUtils.isEmpty(wallet) && PhoneValidator.isValid(wallet)) {
                    // Null when loading failed, so no dialog can be built from it.
                    if(mDetailEntity == null){
                        toast(R.string.request_common_err_tips);
                        return;
                    }
                    showConfirmDialog(wallet);
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "exchange");
                    bundle.putString("page", "itemdetail");
                    bundle.putString("action", "exchangeitem");
                    bundle.putString("event_type", "click");
                    bundle.putString("page_info", String.valueOf(mGoodsId));
                    AnalyticsHelper.getInstance().logEvent("itemdetail_confirm", bundle);
                } else {
                    showToastDialog(R.string.exchange_ruler_point_to_money_account_tip1);
                }
            }
        }
    }

    private void showNoNetworkLayout() {
        if (!mIsAlreadyInflateNoNetwork) {
            try {
                // inflate throws IllegalStateException when the stub has already been replaced,
                // and then only visibility is set.
                mViStubNoNetwork.inflate();
            } catch (IllegalStateException e) {
                mViStubNoNetwork.setVisibility(View.VISIBLE);
            }
            mIsAlreadyInflateNoNetwork = true;
        } else {
            mViStubNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    private void showConfirmDialog(final String wallet) {

        // The dialog is created and given content before the null check; with no entity it is
        // simply never shown.
        final ExchangeInfoDialog textDialog = new ExchangeInfoDialog(this);
        textDialog.setContent(getString(R.string.exchange_confirm_dialog_text1));

        if(mDetailEntity == null){
            return;
        }
        // Same points-over-coins precedence as the detail screen.
        if (mDetailEntity.getPoints() > 0) {
            textDialog.setPointTitle(String.valueOf(mDetailEntity.getPoints()));
        } else if (mDetailEntity.getCoins() > 0) {
            textDialog.setDiamondTitle(String.valueOf(mDetailEntity.getCoins()));
        }
        // The dialog buttons are shown for every entry, including screens opened from a cash
        // prize.
        textDialog.setButtonsVisible(true);
        String exchanegeAmount = StringUtils.trimTrailingZeros(String.valueOf(mDetailEntity.getAmount()));
        textDialog.setMessage(String.format(getString(R.string.exchange_amount), exchanegeAmount));
        textDialog.setExtraInfo(mDetailEntity.getWalletName());
        textDialog.setFooter(wallet);
        textDialog.setTip(mDetailEntity.getDescription());

        textDialog.setPrimaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.dismiss();
                // The network is checked again at click time; when offline an error dialog is
                // shown and nothing is submitted, though the "confirm_yes" event is still logged.
                if (NetworkUtils.getNetworkType(mContext) == NetworkTypeEnum.NO_NETWORK) {
                    showNetErrDialog();
                } else {
                    try {
                        showLoadingDialog(false);
                        HashMap<String, String> exchangeMap = new HashMap<>();
                        exchangeMap.put("good_id", String.valueOf(mGoodsId));
                        exchangeMap.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                        exchangeMap.put("account", wallet);
                        exchangeMap.put("from_cash_prize", String.valueOf(mIsFromFenreVel));

                        mPresenter.submitExchange(exchangeMap);
                    } catch (Exception e) {
                        dismissLoadingDialog();
                        toast(R.string.request_common_err_tips);
                        e.printStackTrace();
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("module", "exchange");
                bundle.putString("page", "itemdetail");
                bundle.putString("action", "exchangeitem");
                bundle.putString("event_type", "click");
                bundle.putString("page_info", String.valueOf(mGoodsId));
                AnalyticsHelper.getInstance().logEvent("itemdetail_confirm_yes", bundle);
            }
        });

        textDialog.setSecondaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.dismiss();
                // Cancelling returns focus to the account field with the cursor at the end of its
                // trimmed text, so the user can correct it.
                mEtWalletPhoneNum.requestFocus();
                mEtWalletPhoneNum.setSelection(mEtWalletPhoneNum.getText().toString().trim().length());
                Bundle bundle = new Bundle();
                bundle.putString("module", "exchange");
                bundle.putString("page", "itemdetail");
                bundle.putString("action", "exchangeitem");
                bundle.putString("event_type", "click");
                bundle.putString("page_info", String.valueOf(mGoodsId));
                AnalyticsHelper.getInstance().logEvent("itemdetail_confirm_no", bundle);
            }
        });

        textDialog.show();

        // Two events are logged per show: a plain one with no bundle and the detailed one below.
        AnalyticsHelper.getInstance().logEvent("ExchangeCash_Confirm", null);
        Bundle bundle = new Bundle();
        bundle.putString("module", "exchange");
        bundle.putString("page", "itemdetail");
        bundle.putString("action", "exchangeitem");
        bundle.putString("event_type", "others");
        bundle.putString("page_info", String.valueOf(mGoodsId));
        bundle.putString("ex_a", mDetailEntity.getDescription());
        AnalyticsHelper.getInstance().logEvent("itemdetail_confirm_show", bundle);
    }

    private void showRemindDialog() {
        // Only when the launching Intent asked for it; otherwise back finishes at once.
        if (mIsShowRemainDialog) {
            if (mRemindAgainDialog == null) {
                mRemindAgainDialog = new ChoiceDialog(this);
                // Not cancelable, so only its buttons close it. onConfirm keeps the user on this
                // screen, and cancel closes the dialog and finishes.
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
            // Prevents a second show while the reused dialog is already on screen.
            if (!mRemindAgainDialog.isShowing()) {
                mRemindAgainDialog.show();
            }
        } else {
            finish();
        }

    }

    /**
     * The expired case also returns RESULT_OK with the progress flag. The flag is false here
     * unless an earlier submit had returned status 1.
     */
    private void showExchangeExpiredDialog() {
        final TextDialog textDialog = new TextDialog(this);
        textDialog.setMessage(R.string.pay_pal_expired_msg);
        textDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent returdata = new Intent();
                returdata.putExtra("isShowExchangeCheckProgressDialog", isShowExchangeCheckProgressDialog);
                setResult(RESULT_OK, returdata);
                finish();
            }
        });
        textDialog.show();
    }

    private void showExchangeSuccessDialog() {
        // Dismissing this dialog in any way runs the listener below.
        final TextDialog textDialog = new TextDialog(this);
        textDialog.setMessage(R.string.exchange_submit_dialog_text1);
        // Dismissing the success dialog is the only way this screen finishes after a successful
        // submit, and it passes the progress-dialog flag to the caller.
        textDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent returdata = new Intent();
                returdata.putExtra("isShowExchangeCheckProgressDialog", isShowExchangeCheckProgressDialog);
                setResult(RESULT_OK, returdata);
                finish();
            }
        });
        textDialog.show();
    }

}
