/*
 * Shows one exchange item's detail, collects the payee's email and first and last name, and
 * submits the exchange through an ExchangePresenter. init reads the intent extras and either asks
 * the presenter for the detail or shows an offline layout. The presenter answers through
 * getExchangeGoodsDetail or its error variants, which fill the views and set mDetailEntity and
 * mIsPointEnough. The confirm button branches on those two fields: earn more points, bind an
 * account first, or validate the form and open a confirmation dialog whose primary button submits.
 * Submit results come back through submitExchangeGoods and its error callbacks. Each presenter
 * callback checks mIsDestroyed before touching views.
 */
package app.exchange2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solnevo.money.duit.R;
import com.tyk.base.net.NetworkTypeEnum;

import ad.callback.HomeActivity;

import app.base.BaseActivity;
import app.dialog.ChoiceDialog;
import app.dialog.TextDialog;
import model.ExchangeDetailEntity;
import model.ExchangeResultEntity;
import paypal.PayPalBindActivity;
import presenter.ExchangePresenter;
import presenter.ExchangePresenterImpl;
import network.NetworkUtils;
import app.ellatia.ScratchCardActivity;
import app.config.AppSession;
import app.user2.ScoreInfo;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.KeyboardHelper;
import app.util.PhoneValidator;
import app.util.PrefsHelper;
import app.util.StringUtils;
import app.util.TimeFormatUtils;

import java.util.HashMap;

/**
 * Implements ExchangeGoodsCallback so that the presenter built in init with this activity can
 * deliver detail and submit results straight to these methods.
 */
public class ExchangeActivity extends BaseActivity implements ExchangeGoodsCallback {

    private static final String TAG = "fn.HM";
    /**
     * Request code for the bind screen; onActivityResult reloads the detail only for this code.
     */
    private static final int REQUEST_CODE_BIND_PAYPAL = 21;

    private LinearLayout mLlayoutBack;

    private ViewStub mViStubNoNetwork;
    private ScrollView mScrollView;
    private TextView mTxtWallet;
    private TextView mTxtMoney;
    private TextView mTxtPoint;
    private TextView mTvPointType;
    private TextView mTvRule;
    private Button mBtnConfirm;

    /**
     * Read from the is_from_cash_prize extra, default 0; 1 hides the point row, and the value is
     * passed to every detail load and to the confirm-dialog submit as from_cash_prize.
     */
    private int mIsFromFenreVel = 0;
    private long mGoodsId;
    private int mAccountType;
    private ExchangePresenter mPresenter;
    /**
     * ViewStub.inflate works only once, so this flag makes later calls just set the stub visible
     * instead of inflating again.
     */
    private boolean mIsAlreadyInflateNoNetwork;

    /**
     * Set from the submit result (status 1 gives true) and passed back to the caller in the result
     * intent when either result dialog is dismissed.
     */
    private boolean isShowExchangeCheckProgressDialog;

    private TextView mNotEnoughPointTxt;

    /**
     * Copied from the loaded detail; it stays false until a detail arrives, so a confirm tap
     * before loading finishes takes the earn-points branch.
     */
    private boolean mIsPointEnough;
    /**
     * Null until a detail loads, and set back to null if filling the views throws; the bind branch
     * and the confirmation dialog both check it.
     */
    private ExchangeDetailEntity mDetailEntity;

    private LinearLayout mLlExchangeCountdown;
    private TextView mTvExchangeCountdown;
    private CountDownTimer mExchangeCountDownTimer;
    /**
     * Picks where the confirm button sends a user without enough points: the scratch card screen
     * when true, the task list otherwise.
     */
    private boolean mIsShowScratch;

    private LinearLayout mLlCashPoint;

    private EditText mEtPayPalFirstName;
    private EditText mEtPayPalLastName;
    private EditText mEtPayPalEmail;
    private TextView mTxtEmailError;
    private TextView mTxtFirstNameError;
    private TextView mTxtLastNameError;
    private ChoiceDialog mRemindAgainDialog;
    /**
     * From the is_first_exchange extra; when true, leaving the screen asks for confirmation
     * through mRemindAgainDialog instead of finishing at once.
     */
    private boolean mIsShowRemainDialog = false;

    @Override
    protected int getContentView() {
        return R.layout.activity_exchange;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN the soft keyboard is hidden when KeyboardHelper.shouldHideKeyboard
        // accepts the focused view and the event; the event is then always handed to super, so
        // normal touch dispatch still happens.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (KeyboardHelper.INSTANCE.shouldHideKeyboard(v, ev)) {
                KeyboardHelper.INSTANCE.hideKeyboard(v.getWindowToken(), this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back);
        mScrollView = findViewById(R.id.scrollView);
        mTxtWallet = findViewById(R.id.txt_wallet);
        mTxtMoney = findViewById(R.id.txt_money);
        mTxtPoint = findViewById(R.id.txt_point);
        mTvPointType = findViewById(R.id.tv_point_type);
        mTvRule = findViewById(R.id.tv_rule);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mViStubNoNetwork = findViewById(R.id.vistub_nonetwork);
        mNotEnoughPointTxt = findViewById(R.id.not_enough_point_txt);

        mLlExchangeCountdown = findViewById(R.id.ll_exchange_countdown);
        mTvExchangeCountdown = findViewById(R.id.tv_exchange_countdown);

        mLlCashPoint = findViewById(R.id.ll_cash_point);

        mEtPayPalEmail = findViewById(R.id.et_paypal_email);
        mEtPayPalFirstName = findViewById(R.id.et_paypal_first_name);
        mEtPayPalLastName = findViewById(R.id.et_paypal_last_name);

        mTxtEmailError = findViewById(R.id.txt_email_error);
        mTxtFirstNameError = findViewById(R.id.txt_first_name_error);
        mTxtLastNameError = findViewById(R.id.txt_last_name_error);
    }

    @Override
    protected void registerListener() {
        // Both views get a ButtonClickListener, whose single onClick branches on the clicked
        // view's id.
        mLlayoutBack.setOnClickListener(new ButtonClickListener());
        mBtnConfirm.setOnClickListener(new ButtonClickListener());

        // Live check while typing: trimmed empty text shows the error tip, so input of only spaces
        // counts as empty; non-empty text hides the tip only when it is currently visible.
        mEtPayPalEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    showErrorTip(mTxtEmailError, R.string.back_dialog_exchange_email_empty);
                } else if (!TextUtils.isEmpty(s.toString().trim()) && mTxtEmailError.getVisibility() == View.VISIBLE) {
                    hideErrorTip(mTxtEmailError);
                }
            }
        });
        // Same live empty check as the email field, applied to the first name.
        mEtPayPalFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    showErrorTip(mTxtFirstNameError, R.string.back_dialog_exchange_first_name_empty_tip);
                } else if (!TextUtils.isEmpty(s.toString().trim()) && mTxtFirstNameError.getVisibility() == View.VISIBLE) {
                    hideErrorTip(mTxtFirstNameError);
                }
            }
        });
        // Same live empty check, applied to the last name.
        mEtPayPalLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    showErrorTip(mTxtLastNameError, R.string.back_dialog_exchange_first_name_empty_tip);
                } else if (!TextUtils.isEmpty(s.toString().trim()) && mTxtLastNameError.getVisibility() == View.VISIBLE) {
                    hideErrorTip(mTxtLastNameError);
                }
            }
        });
    }

    /**
     * Handles the back row and the confirm button; the confirm branch order matters, because point
     * shortage is checked before account binding and binding before form validation.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.llayout_back) {
                showRemindDialog();

            } else if (v.getId() == R.id.btn_confirm) {
                // Short of points: the confirm button leads away to earn more instead of
                // exchanging.
                if (!mIsPointEnough) {
                    if (mIsShowScratch) {
                        // Opens the scratch card screen and closes this one; the task list branch
                        // leaves this screen open.
                        ScratchCardActivity.Companion.startForResult(ExchangeActivity.this, 20);
                        finish();
                    } else {
                        // 去积分墙
                        HomeActivity.ToTaskListPage(ExchangeActivity.this);
                    }
                    // Logged for both earn branches, with page_action set to click_backbtn.
                    Bundle params = new Bundle();
                    params.putString("module", "exchange");
                    params.putString("page", "itemdetail");
                    params.putString("action", "exchangeitem");
                    params.putString("event_type", "click");
                    params.putString("page_info", String.valueOf(mGoodsId));
                    params.putString("page_action", "click_backbtn");
                    AnalyticsHelper.getInstance().logEvent("itemdetail_enter_tasklist", params);
                } else if (mDetailEntity != null && TextUtils.isEmpty(mDetailEntity.getEmail())) {
                    // No PayPal account bound yet: this first exchange binds one, and the detail
                    // loaded again on return fills the form with it.
                    Intent bind = new Intent(ExchangeActivity.this, PayPalBindActivity.class);
                    bind.putExtra("is_first_exchange", true);
                    // The result comes back to onActivityResult, which reloads the detail so a
                    // newly bound email fills the form.
                    startActivityForResult(bind, REQUEST_CODE_BIND_PAYPAL);
                } else {
                    //兑换商品 - 确认兑换按钮点击
                    reportXyz();

                    String email = mEtPayPalEmail.getText().toString().trim();
                    String firstName = mEtPayPalFirstName.getText().toString().trim();
                    String lastName = mEtPayPalLastName.getText().toString().trim();

                    // The email must be non-empty, contain both '@' and '.', and then pass
                    // PhoneValidator.isValid; for example "a@b" fails the '.' check before the
                    // validator runs. Every failure shows the same tip and stops the tap.
                    if (TextUtils.isEmpty(email) || !email.contains("@") || !email.contains(".")) {
                        showErrorTip(mTxtEmailError, R.string.back_dialog_exchange_email_empty);
                        return;
                    } else if (!PhoneValidator.isValid(email)) {
                        showErrorTip(mTxtEmailError, R.string.back_dialog_exchange_email_empty);
                        return;
                    }
                    // Names are checked after the email, first name before last name, so each tap
                    // shows only the first failing field's tip; a trimmed name must be 1 to 128
                    // characters, and 129 characters shows the exceed tip.
                    if (TextUtils.isEmpty(firstName)) {
                        showErrorTip(mTxtFirstNameError, R.string.back_dialog_exchange_first_name_empty_tip);
                        return;
                    } else if (firstName.length() > 128) {
                        showErrorTip(mTxtFirstNameError, R.string.back_dialog_exchange_first_name_exceed_tip);
                        return;
                    }

                    if (TextUtils.isEmpty(lastName)) {
                        showErrorTip(mTxtLastNameError, R.string.back_dialog_exchange_first_name_empty_tip);
                        return;
                    } else if (lastName.length() > 128) {
                        showErrorTip(mTxtLastNameError, R.string.back_dialog_exchange_first_name_exceed_tip);
                        return;
                    }

                    // Opens the confirmation dialog, whose primary button does the real submit;
                    // this click event is logged after that call.
                    showConfirmDialog(email);

                    Bundle params = new Bundle();
                    params.putString("module", "exchange");
                    params.putString("page", "itemdetail");
                    params.putString("action", "exchangeitem");
                    params.putString("event_type", "click");
                    params.putString("page_info", String.valueOf(mGoodsId));
                    AnalyticsHelper.getInstance().logEvent("itemdetail_confirm", params);
                }
            }
        }
    }


    /**
     * Runs at most once per stored prefs: only when AppSession reports the SDK ready and the
     * key_report_xyz_click_exchange flag is unset. It then sets the inherited mReportXyzAction to
     * 6, calls initSensorManager and stores the flag; while the SDK is not ready the flag stays
     * unset, so a later tap can try again.
     */
    private void reportXyz() {
        if (AppSession.getInstance().isSdkReady() && !app.util.PrefsHelper.getInstance(this).getBoolean("key_report_xyz_click_exchange")) {
            mReportXyzAction = 6;
            initSensorManager();
            app.util.PrefsHelper.getInstance(this).putBoolean("key_report_xyz_click_exchange", true);
        }
    }

    /**
     * The tip stays shown until the field's text watcher sees non-empty text.
     */
    private void showErrorTip(TextView textView, int resId) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(resId);
    }

    private void hideErrorTip(TextView textView) {
        textView.setVisibility(View.GONE);
    }


    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void getExchangeGoodsDetail(ExchangeDetailEntity entity) {
        if (AppLog.isDebug()) {
            AppLog.debug(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }
        if (!mIsDestroyed) {
            try {
                dismissLoadingDialog();
                mDetailEntity = entity;
                mIsShowScratch = entity.isShowScratch();
                mTxtWallet.setText(entity.getWalletName());
                // The amount goes through String.valueOf and StringUtils.trimTrailingZeros and is
                // shown with a leading "$"; the confirmation dialog formats it the same way.
                String money = StringUtils.trimTrailingZeros(String.valueOf(entity.getAmount()));
                mTxtMoney.setText("$" + money);

                // Only non-empty server values overwrite the inputs, so text already typed stays
                // when the server has none; each setText fires the matching watcher, which hides a
                // visible error tip.
                if (!TextUtils.isEmpty(entity.getEmail())) {
                    mEtPayPalEmail.setText(entity.getEmail());
                }
                if (!TextUtils.isEmpty(entity.getPayeeFirstName())) {
                    mEtPayPalFirstName.setText(entity.getPayeeFirstName());
                }
                if (!TextUtils.isEmpty(entity.getPayeeLastName())) {
                    mEtPayPalLastName.setText(entity.getPayeeLastName());
                }

                Drawable drawable = null;
                // Points take priority over coins. When both are zero the drawable stays null,
                // which clears the left icon, and the point text keeps whatever it showed before.
                if (entity.getPoints() > 0) {
                    mTvPointType.setText(getString(R.string.txt_exchange_opacity_point));
                    mTxtPoint.setText(entity.getPoints() + "");
                    drawable = getResources().getDrawable(R.mipmap.ic_point);
                } else if (entity.getCoins() > 0) {
                    mTvPointType.setText(getString(R.string.txt_exchange_yellow_point));
                    mTxtPoint.setText(entity.getCoins() + "");
                    drawable = getResources().getDrawable(R.mipmap.ic_yellow_point);
                }
                mTxtPoint.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mTxtPoint.setCompoundDrawablePadding(3);

                mTvRule.setText(entity.getRule());

                mIsPointEnough = entity.isPointEnough();
                // Not enough points: a positive points value gives the earn-points label and tip;
                // otherwise the play-and-earn label and tip are shown.
                if (entity.isPointEnough()) {
                    mNotEnoughPointTxt.setVisibility(View.GONE);
                    mBtnConfirm.setText(getString(R.string.fragment_task_confirm));
                } else {
                    if (entity.getPoints() > 0) {
                        mBtnConfirm.setText(getString(R.string.button_earn_point));

                        mNotEnoughPointTxt.setText(R.string.not_enough_point_txt);
                    } else {
                        mBtnConfirm.setText(getString(R.string.fragment_playandearn));

                        mNotEnoughPointTxt.setText(R.string.play_make_money_enough_tip);
                    }
                    mNotEnoughPointTxt.setVisibility(View.VISIBLE);
                }

                // Any earlier timer is cancelled first, so reloading after a bind cannot leave two
                // timers writing the same view. Seconds become milliseconds with one tick per
                // second: 90 gives a 90000 ms timer ticking every 1000 ms.
                long countDownSec = mDetailEntity.getCountdownSeconds();
                if (mExchangeCountDownTimer != null) {
                    mExchangeCountDownTimer.cancel();
                    mExchangeCountDownTimer = null;
                }
                if (countDownSec > 0) {
                    mLlExchangeCountdown.setVisibility(View.VISIBLE);
                    mExchangeCountDownTimer = new CountDownTimer(countDownSec * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            mTvExchangeCountdown.setText(TimeFormatUtils.formatDurationHms(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            // INVISIBLE hides the countdown row but keeps its space in the layout,
                            // as for a zero countdown below.
                            mLlExchangeCountdown.setVisibility(View.INVISIBLE);
                        }
                    };
                    mExchangeCountDownTimer.start();
                } else {
                    mLlExchangeCountdown.setVisibility(View.INVISIBLE);
                }

                // Page view event; response_type records whether the points were enough.
                Bundle params = new Bundle();
                // 事件参数
                params.putString("module", "exchange");
                params.putString("page", "itemdetail");
                params.putString("action", "exchangeitem");
                params.putString("event_type", "pageview");
                params.putString("page_info", String.valueOf(mGoodsId));

                params.putString("reference_way", "points");
                params.putString("ex_a", String.valueOf(1));
                if (entity.isPointEnough()) {
                    params.putString("response_type", "allowed");
                } else {
                    params.putString("response_type", "notallowed");
                }

                AnalyticsHelper.getInstance().logEvent("itemdetail_enter", params);
            } catch (Exception e) {
                AppLog.error(TAG, "getFeedbackDetail happen a exception.", e);
                mDetailEntity = null;
            }
        }
    }

    @Override
    public void getExchangeGoodsDetailErr(long goodsId, int errCode) {
        AppLog.log(TAG, "getExchangeGoodsDetailErr: " + mIsDestroyed + ", " + goodsId + ", " + errCode);
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.server_err_tip);
        }
    }

    @Override
    public void getExchangeGoodsDetailException(long goodsId, String msg, Throwable tr) {
        AppLog.error(TAG, "getExchangeGoodsDetailException: " + mIsDestroyed + ", " + goodsId + ", " + msg, tr);
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.server_err_tip);
        }
    }


    @Override
    protected void init() {
        mPresenter = new ExchangePresenterImpl(this);
        // Missing extras fall back to goods id 0 and cash prize 0. is_from_cash_prize == 1 hides
        // the point row here.
        mGoodsId = getIntent().getLongExtra("goodsId", 0);
        mAccountType = getIntent().getIntExtra("account_type", 0);
        mIsFromFenreVel = getIntent().getIntExtra("is_from_cash_prize", 0);
        mIsShowRemainDialog = getIntent().getBooleanExtra("is_first_exchange", false);

        mLlCashPoint.setVisibility(mIsFromFenreVel == 1 ? View.GONE : View.VISIBLE);

        // Offline at start: the content is hidden and the stub shown, with no load and no retry
        // here. Online: the detail is requested with 0 as the second argument, and a loading
        // dialog is shown until a callback closes it.
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            // 无网络
            mScrollView.setVisibility(View.GONE);
            showNoNetworkLayout();
        } else {
            mPresenter.loadExchangeGoodsDetail(mGoodsId, 0, mIsFromFenreVel);
            showLoadingDialog(true);
        }
    }

    /**
     * 显示无网络页面
     */
    private void showNoNetworkLayout() {
        if (!mIsAlreadyInflateNoNetwork) {
            try {
                mViStubNoNetwork.inflate();
            } catch (IllegalStateException e) {
                mViStubNoNetwork.setVisibility(View.VISIBLE);
            }
            mIsAlreadyInflateNoNetwork = true;
        } else {
            mViStubNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The result is set in the dismiss listener, so closing the dialog in any way returns
     * RESULT_OK with the progress flag and finishes.
     */
    private void showExchangeSuccessDialog() {
        TextDialog dialog = new TextDialog(ExchangeActivity.this);
        dialog.setMessage(R.string.dialog_exchange_success_message);
        dialog.setOnDismissListener(dialogInterface -> {
            Intent intent = new Intent();
            intent.putExtra("isShowExchangeCheckProgressDialog", isShowExchangeCheckProgressDialog);
            setResult(RESULT_OK, intent);
            finish();
        });
        dialog.show();
    }

    /**
     * Same result and finish as the success dialog, shown with the expired message.
     */
    private void showExchangeExpiredDialog() {
        TextDialog dialog = new TextDialog(ExchangeActivity.this);
        dialog.setMessage(R.string.dialog_exchange_expired_message);
        dialog.setOnDismissListener(dialogInterface -> {
            Intent intent = new Intent();
            intent.putExtra("isShowExchangeCheckProgressDialog", isShowExchangeCheckProgressDialog);
            setResult(RESULT_OK, intent);
            finish();
        });
        dialog.show();
    }

    @Override
    public void submitExchangeGoods(ExchangeResultEntity resultEntity) {
        if (AppLog.isDebug()) {
            AppLog.debug(TAG, "submitExchangeGoods: " + mIsDestroyed);
        }
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            isShowExchangeCheckProgressDialog = resultEntity.getStatus() == 1;
            showExchangeSuccessDialog();
        }
    }

    @Override
    public void submitExchangeGoodsErr(int totalCnt, String resDesc) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            switch (totalCnt) {
                case -4005:
                case -4003:
                case -4002:
                case -4001:
                    showToastDialog(R.string.dialog_exchange_bind_tip);
                    break;
                case -4009:
                    showExchangeExpiredDialog();
                    break;
                case -3029:
                    showToastDialog(R.string.toast_first_name_last_name_contains_chinese);
                    break;
                default:
                    toast(R.string.server_err_tip);
                    break;
            }
        }
    }

    @Override
    public void submitExchangeGoodsException(String resDesc, Throwable tr) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.server_err_tip);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mExchangeCountDownTimer != null) {
            mExchangeCountDownTimer.cancel();
            mExchangeCountDownTimer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BIND_PAYPAL && !mIsDestroyed) {
            mPresenter.loadExchangeGoodsDetail(mGoodsId, 0, mIsFromFenreVel);
            showLoadingDialog(true);
        }
    }

    @Override
    public void onBackPressed() {
        showRemindDialog();
    }

    /**
     * The dialog is built once and reused; it is not cancelable, so only its two buttons close it.
     * onConfirm just dismisses and keeps the user here, cancel dismisses and finishes, and the
     * isShowing check stops a second back press from showing it twice.
     */
    private void showRemindDialog() {
        if (mIsShowRemainDialog) {
            if (mRemindAgainDialog == null) {
                mRemindAgainDialog = new ChoiceDialog(this);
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
            if (!mRemindAgainDialog.isShowing()) {
                mRemindAgainDialog.show();
            }
        } else {
            finish();
        }
    }

    /**
     * 显示兑换确定信息的dialog
     */
    private void showConfirmDialog(String account) {
        ExchangeInfoDialog dialog = new ExchangeInfoDialog(this);

        dialog.setContent(getString(R.string.fragment_exchange_email_tip));

        if (mDetailEntity == null) {
            return;
        }

        dialog.setPointTitle(String.valueOf(mDetailEntity.getPoints()));
        dialog.setButtonsVisible(true);
        dialog.setMessage("$" + StringUtils.trimTrailingZeros(String.valueOf(mDetailEntity.getAmount())));
        dialog.setExtraInfo(mDetailEntity.getWalletName());
        dialog.setFooter(account);
        dialog.setTip(mDetailEntity.getDescription());

        // The network is checked again at tap time. When online, the submit parameters come from
        // the current goods id, the detail's account type, the account passed in and the trimmed
        // name fields; the loading dialog is shown with false and a callback closes it. If
        // building the request throws, the loading dialog is closed and an error toast shown.
        dialog.setPrimaryClickListener(v -> {
            if (!mIsDestroyed) {
                dialog.dismiss();

                NetworkTypeEnum type = NetworkUtils.getNetworkType(this);
                if (type == NetworkTypeEnum.NO_NETWORK) {
                    showNetErrDialog();
                } else {
                    // 网络连接OK
                    try {
                        showLoadingDialog(false);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("good_id", String.valueOf(mGoodsId));
                        params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                        params.put("account", account);
                        params.put("from_cash_prize", String.valueOf(mIsFromFenreVel));

                        params.put("payee_first_name", mEtPayPalFirstName.getText().toString().trim());
                        params.put("payee_last_name", mEtPayPalLastName.getText().toString().trim());
                        mPresenter.submitExchange(params);
                    } catch (Exception e) {
                        dismissLoadingDialog();
                        toast(R.string.server_err_tip);
                        e.printStackTrace();
                    }
                }

                // Logged for every primary tap, online or not.
                Bundle params = new Bundle();
                params.putString("module", "exchange");
                params.putString("page", "itemdetail");
                params.putString("action", "exchangeitem");
                params.putString("event_type", "click");
                params.putString("page_info", String.valueOf(mGoodsId));
                AnalyticsHelper.getInstance().logEvent("itemdetail_confirm_yes", params);
            }
        });
        // Declining only closes the dialog and logs the event; the form keeps its contents.
        dialog.setSecondaryClickListener(v -> {
            dialog.dismiss();
            Bundle params = new Bundle();
            params.putString("module", "exchange");
            params.putString("page", "itemdetail");
            params.putString("action", "exchangeitem");
            params.putString("event_type", "click");
            params.putString("page_info", String.valueOf(mGoodsId));
            AnalyticsHelper.getInstance().logEvent("itemdetail_confirm_no", params);
        });

        dialog.show();
        // Logged each time the dialog is shown, before the detailed show event below.
        AnalyticsHelper.getInstance().logEvent("ExchangeCash_Confirm", null);//兑换现金确认窗口展示

        Bundle params = new Bundle();
        params.putString("module", "exchange");
        params.putString("page", "itemdetail");
        params.putString("action", "exchangeitem");
        params.putString("event_type", "others");
        params.putString("page_info", String.valueOf(mGoodsId));
        params.putString("ex_a", mDetailEntity.getDescription());

        AnalyticsHelper.getInstance().logEvent("itemdetail_confirm_show", params);
    }

    /**
     * Submits only when the score is above zero, first saving it under key_google_score; a score
     * of zero or below sends nothing. The parameters repeat those of the confirm dialog apart from
     * from_cash_prize, and the method reads mDetailEntity directly.
     */
    public void uploadGoogleAssessment(ScoreInfo scoreInfo, String account) {
        if (!mIsDestroyed) {
            if (scoreInfo.getScore() > 0) {
                PrefsHelper.getInstance(this).putFloat("key_google_score", scoreInfo.getScore());
                HashMap<String, String> params = new HashMap<>();
                params.put("good_id", String.valueOf(mGoodsId));
                params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                params.put("account", account);
                params.put("payee_first_name", mEtPayPalFirstName.getText().toString().trim());
                params.put("payee_last_name", mEtPayPalLastName.getText().toString().trim());
                mPresenter.submitExchange(params);
            }
        }
    }

    /**
     * Only closes the loading dialog; the error code is not shown to the user.
     */
    public void uploadGoogleAssessmentErr(int errCode) {
        dismissLoadingDialog();
    }

    /**
     * Only closes the loading dialog; the message and throwable are not logged here.
     */
    public void uploadGoogleAssessmentException(String desc, Throwable tr) {
        dismissLoadingDialog();
    }
}
