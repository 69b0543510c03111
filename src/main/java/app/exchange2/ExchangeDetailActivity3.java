/*
 * Shows one redeemable item and lets the user submit a payout request for it. init reads the goods
 * id and flags from the launching intent and asks the presenter for item details; the presenter
 * answers through the ExchangeGoodsCallback methods, and getExchangeGoodsDetail fills the wallet,
 * name, phone and email fields and decides whether the confirm button means "redeem" or "earn
 * more". Four text watchers keep the button enabled only while every field is valid. Confirming
 * copies the field text into mDetailEntity and shows a confirm dialog; its confirm sends the same
 * entity to the presenter. The submit callbacks end the page with RESULT_OK and a review flag, or
 * show an error.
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

public class ExchangeDetailActivity3 extends BaseActivity implements ExchangeGoodsCallback {
    private static final String TAG = "fn.IF";
    private LinearLayout mLlayoutBack;
    private TextView mTxtWallet;
    /**
     * Filled from the item amount after StringUtils.trimTrailingZeros, then formatted through the
     * tf_money string.
     */
    private TextView mTxtMoney; // exchange amount
    /**
     * Title above the wallet-id field; it switches to the india_wallet_id string only when the
     * account type is 13.
     */
    private TextView mTvWalletIdTitle;

    private EditText mEtIndiaWalletId;
    private EditText mEtIndiaPayeeName;
    private EditText mEtIndiaPhoneNum;
    private EditText mEtIndiaEmail;

    private EditText mEdtRule; // Redeem rules
    private Button mBtnConfirm;

    /**
     * Inflated at most once through showNoNetworkLayout; mIsAlreadyInflateNoNetwork records
     * whether that happened.
     */
    private ViewStub mViStubNoNetwork;

    /**
     * Created in init; it issues the detail and submit requests whose results come back through
     * the callback methods.
     */
    private ExchangePresenter mPresenter;
    /**
     * Read from the "goodsId" intent extra, 0 if absent. It is sent as good_id and logged as
     * page_info in every analytics event.
     */
    private long mGoodsId;
    private TextView mTxtPoint;
    private TextView mTvPointType;
    /**
     * Null until the detail callback succeeds, and set back to null if filling the screen throws.
     * The confirm click checks it for null, overwrites its payout fields with the edited text, and
     * the submit map is then built from it.
     */
    private ExchangeDetailEntity mDetailEntity;
    private boolean mIsAlreadyInflateNoNetwork;
    /**
     * From the "is_from_cash_prize" extra, default 0. When it is 1 the cash point row and the
     * confirm dialog's details are hidden. It is sent to the server as from_cash_prize.
     */
    private int mIsFromFenreVel = 0;
    /**
     * 标记兑换结果
     * 是审核中还是审核通过
     */
    private boolean isShowExchangeCheckProgressDialog = false;
    /**
     * Built lazily on first use and reused afterwards, so repeated back presses do not stack
     * dialogs.
     */
    private ChoiceDialog mRemindAgainDialog;
    /**
     * From the "is_first_exchange" extra. When false, back and the back button finish the page
     * without asking.
     */
    private boolean mIsShowRemainDialog = false;
    /**
     * Assigned only in the enough-coins branch of the detail callback, so it stays false when
     * coins are short. It decides what the confirm button does, and the text watchers only act
     * while it is true.
     */
    private boolean mIsPointEnough; // whether coins is enough
    private TextView mNotEnoughPointTxt; // Not enough coins
    private LinearLayout mLlCashPoint;
    private ScrollView mScrollView;
    private LinearLayout mLlExchangeCountdown; // countdown
    private TextView mTvExchangeCountdown;
    /**
     * Started only when the item has a countdown; cancelled and cleared in onDestroy.
     */
    private CountDownTimer mExchangeCountDownTimer;
    /**
     * Chooses where the "earn more" click goes: scratch card when true, task list otherwise.
     */
    private boolean mIsShowScratch;

    /**
     * 上报xyz
     */
    private void reportXyz() {
        // Runs only when the SDK is ready and the stored flag is still unset, so the report
        // happens at most once per stored preferences, however often confirm is clicked.
        if (AppSession.getInstance().isSdkReady()
                && !PrefsHelper.getInstance(ExchangeDetailActivity3.this).getBoolean("key_report_xyz_click_exchange")) {
            mReportXyzAction = 6;//Action
            initSensorManager();
            // Written after initSensorManager, so later clicks skip the block even if the report
            // itself does nothing.
            PrefsHelper.getInstance(ExchangeDetailActivity3.this).putBoolean("key_report_xyz_click_exchange", true);
        }
    }

    /**
     * show confirm prompt dialog
     */
    private void showConfirmDialog() {
        // Reads mDetailEntity, which the confirm click has just filled from the edit texts. It
        // must not be called before the detail callback has succeeded.
        final ExchangeDetailDialog exchangeDetailDialog = new ExchangeDetailDialog(this);
        exchangeDetailDialog.bindGoodsDetail(mDetailEntity);
        // The dialog's detail section is hidden for cash-prize entries (value 1).
        exchangeDetailDialog.setDetailVisible(mIsFromFenreVel != 1);
        exchangeDetailDialog.setListener(new ExchangeDetailDialog.ExchangeDetailListener() {
            @Override
            public void onConfirm() {
                // Network is checked again at the moment of confirming. With no network nothing is
                // submitted, but the analytics event below is still logged.
                if (NetworkUtils.getNetworkType(mContext) == NetworkTypeEnum.NO_NETWORK) { // no network
                    showNetErrDialog();
                } else { // have network
                    try { //Can Still be exception
                        // The loading dialog stays up until a submit callback dismisses it, or
                        // until the catch below runs.
                        showLoadingDialog(false);
                        // Same keys and values as uploadGoogleAssessment builds. The email already
                        // carries the suffix appended by the confirm click.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("good_id", String.valueOf(mGoodsId));
                        map.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                        map.put("account", mDetailEntity.getAccount()); // phonenumber
                        map.put("wallet_id", mDetailEntity.getWalletId()); // wallet id
                        map.put("payee_name", mDetailEntity.getPayeeName()); // payee name
                        map.put("email", mDetailEntity.getEmail()); // email
                        map.put("from_cash_prize", String.valueOf(mIsFromFenreVel));
                        mPresenter.submitExchange(map);
                    } catch (Exception e) {
                        dismissLoadingDialog();
                        toast(R.string.kfg_check_err);
                        e.printStackTrace();
                    }
                }
                // Logged whether or not the request was sent.
                Bundle bundle = new Bundle();
                bundle.putString("module", "exchange");
                bundle.putString("page", "itemdetail");
                bundle.putString("action", "exchangeitem");
                bundle.putString("event_type", "click");
                bundle.putString("page_info", String.valueOf(mGoodsId));//goodid
                AnalyticsHelper.getInstance().logEvent("itemdetail_confirm_yes", bundle);
            }

            @Override
            public void cancel() {
                // 打开键盘
                mEtIndiaPhoneNum.requestFocus();
                // Puts the cursor at the trimmed text length, which is the end of the field when
                // there is no trailing whitespace. The entity keeps the values copied before the
                // dialog opened.
                mEtIndiaPhoneNum.setSelection(mEtIndiaPhoneNum.getText().toString().trim().length());
                Bundle bundle = new Bundle();
                bundle.putString("module", "exchange");
                bundle.putString("page", "itemdetail");
                bundle.putString("action", "exchangeitem");
                bundle.putString("event_type", "click");
                bundle.putString("page_info", String.valueOf(mGoodsId));//goodid
                AnalyticsHelper.getInstance().logEvent("itemdetail_confirm_no", bundle);
            }
        });
        exchangeDetailDialog.show();
        // Logged each time the dialog is shown, with no parameters, alongside the detailed show
        // event below.
        AnalyticsHelper.getInstance().logEvent("ExchangeCash_Confirm", null);
        Bundle bundle = new Bundle();
        bundle.putString("module", "exchange");
        bundle.putString("page", "itemdetail");
        bundle.putString("action", "exchangeitem");
        bundle.putString("event_type", "others");
        bundle.putString("page_info", String.valueOf(mGoodsId));
        // Carries the item description as the extra attribute.
        bundle.putString("ex_a", mDetailEntity.getDescription());
        AnalyticsHelper.getInstance().logEvent("itemdetail_confirm_show", bundle);
    }

    /**
     * show exchange out-of-time prompt
     */
    private void showExchangeExpiredDialog() {
        // Shown for submit error -4009. Dismissing it ends the page with RESULT_OK, so the caller
        // handles expiry like any other finished exchange.
        TextDialog textDialog = new TextDialog(this);
        textDialog.setMessage(R.string.tf_account_exchange_expired);
        textDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Intent intent = new Intent();
                // Carries the current flag, which stays false unless a success callback set it
                // earlier.
                intent.putExtra("isShowExchangeCheckProgressDialog", isShowExchangeCheckProgressDialog);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        textDialog.show();
    }

    /**
     * show redeem success prompt
     */
    private void showExchangeSuccessDialog() {
        // Shown after a successful submit. Dismissing it, whether by tapping ok or any other way,
        // returns RESULT_OK with the review flag and finishes.
        TextDialog textDialog = new TextDialog(this);
        //这里是提示语
        textDialog.setMessage(R.string.fd_account_exchange_success2);
        //添加dialog响应时间回调，点击ok
        textDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent();
                intent.putExtra("isShowExchangeCheckProgressDialog", isShowExchangeCheckProgressDialog);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        textDialog.show();
    }

    /**
     * 显示无网络界面
     */
    private void showNoNetworkLayout() {
        // A ViewStub can be inflated only once; after that, inflate throws IllegalStateException.
        // The flag avoids that second inflate, and the catch covers a stub that was already
        // inflated some other way.
        if (!mIsAlreadyInflateNoNetwork) {
            try {
                // 实例化view stub
                mViStubNoNetwork.inflate();
            } catch (IllegalStateException e) {
                // After inflation, ViewStub.setVisibility applies to the inflated view, so this
                // still shows the no-network layout.
                mViStubNoNetwork.setVisibility(View.VISIBLE);
            }
            mIsAlreadyInflateNoNetwork = true;
        } else {
            mViStubNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    /**
     * show remind dialog
     */
    private void showRemindDialog() {
        // On a first exchange the user must choose: confirm keeps them on the page, cancel leaves.
        // The dialog is not cancelable, so back cannot dismiss it silently.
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
            // Guards against showing the same dialog twice when back is pressed while it is
            // already open.
            if (!mRemindAgainDialog.isShowing()) {
                mRemindAgainDialog.show();
            }
        } else {
            finish();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_exchange_detail3;
    }

    /**
     * All views are looked up here; init and registerListener use them, so this must run before
     * either of them.
     */
    @Override
    protected void findView() {
        mLlayoutBack = (LinearLayout) findViewById(R.id.layout_back);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mTxtWallet = (TextView) findViewById(R.id.txt_wallet);
        mTxtMoney = (TextView) findViewById(R.id.txt_money); //Exchange amount
        mTvPointType = findViewById(R.id.tv_point_type);
        mTxtPoint = (TextView) findViewById(R.id.txt_point);
        // The wallet-id title uses the tv_India_mobile view.
        mTvWalletIdTitle = (TextView) findViewById(R.id.tv_India_mobile);

        mEtIndiaWalletId = (EditText) findViewById(R.id.et_India_mobile);
        mEtIndiaPayeeName = (EditText) findViewById(R.id.et_India_name);
        mEtIndiaPhoneNum = (EditText) findViewById(R.id.et_India_phone);
        mEtIndiaEmail = (EditText) findViewById(R.id.et_India_email);

        mEdtRule = (EditText) findViewById(R.id.edt_rule); //Redeem Rules
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mViStubNoNetwork = (ViewStub) findViewById(R.id.no_network_stub);
        mNotEnoughPointTxt = (TextView) findViewById(R.id.tv_point_disable); // Not enough coins
        mLlExchangeCountdown = (LinearLayout) findViewById(R.id.ll_exchange_countdown); // countdown
        mTvExchangeCountdown = (TextView) findViewById(R.id.tv_exchange_countdown);

        mLlCashPoint = (LinearLayout) findViewById(R.id.ll_cash_point);
    }

    /**
     * 兑换物详情的返回
     *
     * @param detailEntity
     */
    @Override
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    public void getExchangeGoodsDetail(final ExchangeDetailEntity detailEntity) {
        if (AppLog.isDebug()) {
            AppLog.debug(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }
        // The whole fill runs only while the activity is alive. Any exception inside leaves
        // mDetailEntity null, so a later confirm click shows an error toast instead of submitting.
        if (!mIsDestroyed) {
            try { //Can Still be exception
                dismissLoadingDialog();
                // Stored before any view work, so the confirm handler and submit use this entity.
                mDetailEntity = detailEntity;
                mIsShowScratch = detailEntity.isShowScratch();
                // Account type 13 also makes the confirm click require an '@' in the wallet id.
                if (detailEntity.getAccountType() == 13) {
                    mTvWalletIdTitle.setText(R.string.india_wallet_id); //wallet ID
                    mEtIndiaWalletId.setHint(R.string.india_wallet_id); //Hint1 wallet ID
                }
                // These setText calls run before mIsPointEnough is updated below. On first load
                // the watchers they trigger see false and do nothing, and the button state is set
                // further down.
                mEtIndiaWalletId.setText(detailEntity.getWalletId());
                mEtIndiaPayeeName.setText(detailEntity.getPayeeName());
                mEtIndiaPhoneNum.setText(detailEntity.getAccount());
                if (!TextUtils.isEmpty(detailEntity.getEmail())
                        && detailEntity.getEmail().contains("@")) {
                    //@前半部分才是邮箱前缀
                    String emaiPre = detailEntity.getEmail().substring(0, detailEntity.getEmail().lastIndexOf("@"));
                    mEtIndiaEmail.setText(emaiPre);
                }
                String price = StringUtils.trimTrailingZeros(String.valueOf(detailEntity.getAmount()));
                mTxtMoney.setText(String.format(getString(R.string.tf_money), price));
                mTxtWallet.setText(detailEntity.getWalletName());

                Drawable drawable = null;
                // Points take precedence over cash coins. If neither is positive, the drawable
                // stays null, which clears the left icon, and the label texts keep their layout
                // values.
                if (detailEntity.getPoints() > 0) { // normal coins exchange
                    mTvPointType.setText(getString(R.string.tf_coins_required));
                    mTxtPoint.setText(String.valueOf(detailEntity.getPoints()));
                    drawable = getResources().getDrawable(R.drawable.ic_score);
                } else if (detailEntity.getCoins() > 0) { // cash coins exchange
                    mTvPointType.setText(getString(R.string.tf_coins_required_cash));
                    mTxtPoint.setText(String.valueOf(detailEntity.getCoins()));
                    drawable = getResources().getDrawable(R.drawable.ic_cash_coins_point);
                }
                mTxtPoint.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                // The padding value is in pixels.
                mTxtPoint.setCompoundDrawablePadding(5);

                //兑换规则
                mEdtRule.setText(detailEntity.getRule());

                // Here the button needs all four values to be non-empty; the watchers additionally
                // require a 10-character phone once the user edits a field.
                if (detailEntity.isPointEnough()) { // coins enough
                    if (!TextUtils.isEmpty(detailEntity.getAccount()) && !TextUtils.isEmpty(detailEntity.getPayeeName()) && !TextUtils.isEmpty(detailEntity.getEmail())
                            && !TextUtils.isEmpty(detailEntity.getWalletId())) {
                        mBtnConfirm.setEnabled(true); // Email payeename phonenumber wallet id is not null
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.selector_btn_cash_plain3));
                    } else {
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.shape_btn_no_use3));
                    }
                    mIsPointEnough = detailEntity.isPointEnough();
                    mNotEnoughPointTxt.setVisibility(View.GONE);
                    mBtnConfirm.setText(getString(R.string.tf_confirm));
                } else { // coins not enough
                    // The shortfall wording depends on whether the item is priced in points or in
                    // cash coins. mIsPointEnough keeps its old value on this path.
                    if (detailEntity.getPoints() > 0) {
                        mBtnConfirm.setText(getString(R.string.earn_more_coins));
                        mNotEnoughPointTxt.setText(R.string.tf_point_disable);
                    } else {
                        mBtnConfirm.setText(getString(R.string.earn_more));
                        mNotEnoughPointTxt.setText(R.string.tf_point_disable_more);
                    }
                    mNotEnoughPointTxt.setVisibility(View.VISIBLE);
                }

                if (detailEntity.getCountdownSeconds() > 0) { //If there is a time limit
                    mLlExchangeCountdown.setVisibility(View.VISIBLE);
                    // The countdown runs in milliseconds and ticks once per second. For example,
                    // 90 seconds gives 90000 ms, and the label shows the remaining time each tick.
                    // When it ends the row is hidden; the button is not changed.
                    mExchangeCountDownTimer = new CountDownTimer(detailEntity.getCountdownSeconds() * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            mTvExchangeCountdown.setText(TimeFormatUtils.formatDurationHms(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            mLlExchangeCountdown.setVisibility(View.INVISIBLE);
                        }
                    }.start();
                } else { //No time limit
                    mLlExchangeCountdown.setVisibility(View.INVISIBLE);
                }
                Bundle bundle = new Bundle();
                bundle.putString("module", "exchange");
                bundle.putString("page", "itemdetail");
                bundle.putString("action", "exchangeitem");
                bundle.putString("event_type", "pageview");
                bundle.putString("page_info", String.valueOf(mGoodsId));

                // Pageview event; response_type records whether the user had enough coins when the
                // page loaded.
                bundle.putString("reference_way", "points");
                bundle.putString("ex_a", String.valueOf(1));
                if (detailEntity.isPointEnough()) { // coins enough
                    bundle.putString("response_type", "allowed");
                } else {
                    bundle.putString("response_type", "notallowed");
                }
                AnalyticsHelper.getInstance().logEvent("itemdetail_enter", bundle);
            } catch (Exception e) {
                AppLog.e(TAG, "getFeedbackDetail happen a exception.", e);
                mDetailEntity = null;
            }
        }
    }

    @Override
    public void getExchangeGoodsDetailErr(long goodId, int errCode) {
        // The log runs even after destroy; only the UI steps are skipped.
        AppLog.d(TAG, "getExchangeGoodsDetailErr: " + mIsDestroyed + ", " + goodId + ", " + errCode);
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.kfg_check_err);
        }
    }

    @Override
    public void getExchangeGoodsDetailException(long goodId, String msg, Throwable tr) {
        AppLog.e(TAG, "getExchangeGoodsDetailException: " + mIsDestroyed + ", " + goodId + ", " + msg, tr);
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.kfg_check_err);
        }
    }

    @Override
    protected void init() {
        // The extras fall back to 0, false and 0 when absent. mLlCashPoint must already be found
        // by findView.
        mPresenter = new ExchangePresenterImpl(this);
        mGoodsId = getIntent().getLongExtra("goodsId", 0);
        mIsShowRemainDialog = getIntent().getBooleanExtra("is_first_exchange", false);
        mIsFromFenreVel = getIntent().getIntExtra("is_from_cash_prize", 0);
        mLlCashPoint.setVisibility(mIsFromFenreVel == 1 ? View.GONE : View.VISIBLE);
        // With no network at start, the scroll content is hidden and no detail request is made;
        // this class has no retry path.
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) { // no network
            mScrollView.setVisibility(View.GONE);
            showNoNetworkLayout();
        } else {
            // The loading dialog shown next is dismissed by whichever detail callback answers.
            mPresenter.loadExchangeGoodsDetail(mGoodsId, 0, mIsFromFenreVel);
            showLoadingDialog(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the same remind logic as the on-screen back button.
        showRemindDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops further onTick calls from writing to views of a destroyed activity.
        if (mExchangeCountDownTimer != null) {
            mExchangeCountDownTimer.cancel();
            mExchangeCountDownTimer = null;
        }

    }

    @Override
    protected void registerListener() {
        // One listener class serves both views and tells them apart by view id.
        mLlayoutBack.setOnClickListener(new ButtonClickListener());
        mBtnConfirm.setOnClickListener(new ButtonClickListener()); // Confirm exchange / earn more

        //wallet id
        mEtIndiaWalletId.addTextChangedListener(new TextWatcher() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each of the four watchers acts only when coins are enough. When its own field
                // becomes invalid it disables the button. When its own field becomes valid it
                // enables the button only if the other three are valid too; otherwise it leaves
                // the button as it was. "Valid" means non-empty after trimming, and exactly 10
                // characters for the phone.
                if (mIsPointEnough) {
                    if (s.toString().trim().length() > 0) {
                        if (!TextUtils.isEmpty(mEtIndiaPhoneNum.getText().toString().trim()) && mEtIndiaPhoneNum.getText().toString().trim().length() == 10
                                && !TextUtils.isEmpty(mEtIndiaEmail.getText().toString().trim()) && !TextUtils.isEmpty(mEtIndiaPayeeName.getText().toString().trim())) {
                            mBtnConfirm.setEnabled(true); // Email payeename phonenumber is not null
                            mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.selector_btn_cash_plain3));
                        }
                    } else {
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.shape_btn_no_use3));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //India Phone
        mEtIndiaPhoneNum.addTextChangedListener(new TextWatcher() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence India_phone, int start, int before, int count) {
                if (mIsPointEnough) {
                    // Phone rule example: with the other fields filled, typing the ninth digit
                    // disables the button, the tenth enables it, and an eleventh disables it
                    // again. Internal spaces count toward the length.
                    if (India_phone.toString().trim().length() == 10) {
                        if (!TextUtils.isEmpty(mEtIndiaWalletId.getText().toString().trim()) && !TextUtils.isEmpty(mEtIndiaEmail.getText().toString().trim())
                                && !TextUtils.isEmpty(mEtIndiaPayeeName.getText().toString().trim())) {
                            mBtnConfirm.setEnabled(true); // Email payeename wallet id is not null
                            mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.selector_btn_cash_plain3));
                        }
                    } else {
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.shape_btn_no_use3));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //Email
        mEtIndiaEmail.addTextChangedListener(new TextWatcher() {

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or all-space email text disables the button even when the other three
                // fields are valid.
                if (mIsPointEnough) {
                    if (s.toString().trim().length() > 0) {
                        if (!TextUtils.isEmpty(mEtIndiaPhoneNum.getText().toString().trim()) && mEtIndiaPhoneNum.getText().toString().trim().length() == 10
                                && !TextUtils.isEmpty(mEtIndiaWalletId.getText().toString().trim()) && !TextUtils.isEmpty(mEtIndiaPayeeName.getText().toString().trim())) {
                            mBtnConfirm.setEnabled(true); // wallet id payeename phonenumber is not null
                            mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.selector_btn_cash_plain3));
                        }
                    } else {
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.shape_btn_no_use3));
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //India Name
        mEtIndiaPayeeName.addTextChangedListener(new TextWatcher() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule for the payee name: whitespace-only input counts as empty.
                if (mIsPointEnough) {
                    if (s.toString().trim().length() > 0) {
                        if (!TextUtils.isEmpty(mEtIndiaPhoneNum.getText().toString().trim()) && mEtIndiaPhoneNum.getText().toString().trim().length() == 10
                                && !TextUtils.isEmpty(mEtIndiaWalletId.getText().toString().trim()) && !TextUtils.isEmpty(mEtIndiaEmail.getText().toString().trim())) {
                            mBtnConfirm.setEnabled(true); // Email wallet id phonenumber is not null
                            mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.selector_btn_cash_plain3));
                        }
                    } else {
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.shape_btn_no_use3));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void submitExchangeGoods(ExchangeResultEntity result) {
        if (AppLog.isDebug()) {
            AppLog.debug(TAG, "submitExchangeGoods: " + mIsDestroyed);
        }
        // Success path: the loading dialog closes, the review flag is derived, and the dialog's
        // dismiss finishes the page.
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            // A check status of 1 marks the exchange as under review. This flag is carried in the
            // result intents.
            isShowExchangeCheckProgressDialog = result.getStatus() == 1;
            showExchangeSuccessDialog();
        }
    }

    @Override
    public void submitExchangeGoodsErr(int code, String errMsg) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            // -4005, -4003, -4002 and -4001 share the exchange_out_of_sock_error message. -4009
            // finishes the page through the expired dialog. -3029 shows the store error tip. Any
            // other code only shows a generic toast and leaves the user on the page to retry.
            switch (code) {
                case -4005:
                case -4003:
                case -4002:
                case -4001:
                    showToastDialog(R.string.exchange_out_of_sock_error);
                    break;
                case -4009: //Exchange item expired
                    showExchangeExpiredDialog();
                    break;
                case -3029:
                    showToastDialog(R.string.exchange_failed_store_error_tip);
                    break;
                default:
                    toast(R.string.kfg_check_err);
                    break;
            }
        }
    }

    @Override
    public void submitExchangeGoodsException(String errMsg, Throwable tr) {
        // Network or parsing failures during submit get the same generic toast as unknown error
        // codes.
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            toast(R.string.kfg_check_err);
        }
    }

    /**
     * Not a callback override. When the score is positive, it stores the score under
     * key_google_score and submits the same map as the confirm dialog. A score of zero or less
     * does nothing, and the loading dialog is left as it is. It reads mDetailEntity, so details
     * must already be loaded.
     */
    public void uploadGoogleAssessment(ScoreInfo scoreInfo, String token) {
        if (!mIsDestroyed) {
            if (scoreInfo.getScore() > 0) {
                PrefsHelper.getInstance(this).putFloat("key_google_score", scoreInfo.getScore());
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("good_id", String.valueOf(mGoodsId));
                map.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                map.put("account", mDetailEntity.getAccount());
                map.put("wallet_id", mDetailEntity.getWalletId());
                map.put("payee_name", mDetailEntity.getPayeeName());
                map.put("email", mDetailEntity.getEmail());
                map.put("from_cash_prize", String.valueOf(mIsFromFenreVel));
                mPresenter.submitExchange(map);
            }
        }
    }

    public void uploadGoogleAssessmentErr(int code) {
        // Only closes the loading dialog; no message is shown.
        dismissLoadingDialog();
    }

    public void uploadGoogleAssessmentException(String msg, Throwable tr) {
        dismissLoadingDialog();
    }

    /**
     * Handles the back row and the confirm button. The confirm button either sends the user to
     * earn more coins or starts the redeem confirmation, depending on mIsPointEnough.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout_back) {
                showRemindDialog(); // Back button
            } else if (v.getId() == R.id.btn_confirm) {//Redeem button
                if (!mIsDestroyed) {
                    if (!mIsPointEnough) { //If coins are insufficient
                        if (mIsShowScratch) {// go to scratch card
                            // Request code 20. This page finishes right away, so the scratch
                            // card's result is not received here.
                            ScratchCardActivity.Companion.startForResult(ExchangeDetailActivity3.this, 20);
                            finish();
                        } else { // go to task list
                            // The task-list path keeps this page open underneath.
                            HomeActivity.ToTaskListPage(mContext);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("module", "exchange");
                        bundle.putString("page", "itemdetail");
                        bundle.putString("action", "exchangeitem");
                        bundle.putString("event_type", "click");
                        bundle.putString("page_info", String.valueOf(mGoodsId));//goodid
                        // The same event, with page_action click_backbtn, is logged for both the
                        // scratch and task-list paths.
                        bundle.putString("page_action", "click_backbtn");
                        AnalyticsHelper.getInstance().logEvent("itemdetail_enter_tasklist", bundle);
                    } else { // coins enough

                        // Runs before the null check below, so the one-time report can happen even
                        // when details failed to load.
                        reportXyz();

                        // direct exchange is allowed
                        if (mDetailEntity == null) {
                            // Shown when details never loaded or filling the screen threw.
                            toast(R.string.kfg_check_err);
                            return;
                        }

                        // For account type 13, a wallet id without '@' shows the paytm_alert
                        // dialog; the entity is not changed and no confirm dialog opens.
                        if (mDetailEntity.getAccountType() == 13
                                && !mEtIndiaWalletId.getText().toString().trim().contains("@")) {
                            //Check whether Wallet ID contains @
                            showToastDialog(getString(R.string.paytm_alert));
                        } else {

                            // The entity is overwritten with trimmed field text before the dialog
                            // opens, so cancelling the dialog keeps these edits in memory.
                            mDetailEntity.setWalletId(mEtIndiaWalletId.getText().toString().trim());
                            mDetailEntity.setPayeeName(mEtIndiaPayeeName.getText().toString().trim());
                            mDetailEntity.setAccount(mEtIndiaPhoneNum.getText().toString().trim());
                            mDetailEntity.setEmail(mEtIndiaEmail.getText().toString().trim() + "@gmail.com");

                            showConfirmDialog(); // Pop up redeem confirmation pop-up window

                            Bundle bundle = new Bundle();
                            bundle.putString("module", "exchange");
                            bundle.putString("page", "itemdetail");
                            bundle.putString("action", "exchangeitem");
                            bundle.putString("event_type", "click");
                            bundle.putString("page_info", String.valueOf(mGoodsId));//goodid
                            // Logged only when the confirm dialog actually opened, not when the
                            // wallet-id check failed.
                            AnalyticsHelper.getInstance().logEvent("itemdetail_confirm", bundle);
                        }
                    }
                }
            }
        }
    }
}
