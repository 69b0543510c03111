/*
 * Shows one exchangeable goods item, collects a payee account number and name fields, and submits
 * the exchange through an ExchangePresenter whose results come back through the
 * ExchangeGoodsCallback methods. init reads the goods id and entry flags from the launching Intent
 * and asks the presenter for the item detail, unless the device reports no network.
 * getExchangeGoodsDetail then fills the form, keeps the entity in mDetailEntity and copies its
 * point-enough and scratch flags into fields that the text watchers and the confirm click read.
 * Confirming with enough points opens an ExchangeInfoDialog whose primary button sends the
 * request; success, or the expiry error, ends the activity with RESULT_OK and a progress-dialog
 * flag in the result Intent. Leaving the screen goes through showRemindDialog, which may ask
 * before finishing.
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

import model.ExchangeDetailEntity;
import model.ExchangeResultEntity;

import network.NetworkUtils;

import presenter.ExchangePresenter;
import presenter.ExchangePresenterImpl;

import app.user2.ScoreInfo;

import app.dialog.ChoiceDialog;
import app.dialog.TextDialog;

import java.util.HashMap;

/**
 * The detail and submit callbacks each return early once mIsDestroyed is true, so responses that
 * arrive after the screen is torn down don't touch its views.
 */
public class ExchangeItemDetailActivity extends BaseActivity implements ExchangeGoodsCallback {

//region 常量
    private static final String TAG = "fn.IE";
//endregion

//region 变量
    /** 是否从现金奖励进入 */
    private int mIsFromFenreVel = 0;
    /** 商品 */
    private long mGoodsId;
    /** 是否拥有积分点 */
    private boolean mIsPointEnough;
    /** 是否展示刮刮卡 */
    private boolean mIsShowScratch;
    /** 请求数据实体类 */
    private ExchangeDetailEntity mDetailEntity;
    /** 商品详情控制层 */
    private ExchangePresenter mPresenter;
    /** 是否显示兑换进度查询弹窗 */
    private boolean isShowExchangeCheckProgressDialog = false;

//endregion

//region view标
    private LinearLayout mLlayoutBack, mLlExchangeCountdown, mLlCashPoint;
    /**
     * Amount, wallet name and the signed point or coin cost are written into these when the detail
     * arrives; mTxtPoint also gets a leading drawable chosen by the cost type.
     */
    private TextView mTxtWallet, mTxtMoney, mTvPointType, mTxtPoint, mNotEnoughPointTxt,mTvExchangeCountdown;
    /**
     * Acts as the exchange button and, when points are short, as the way to earn more. Its enabled
     * state and background are kept by the three text watchers and by getExchangeGoodsDetail.
     */
    private Button mBtnConfirm;
    /**
     * Only the account number, first name and last name decide whether confirm is enabled. Middle
     * name and suffix are optional and are appended to the name line only when non-blank. All four
     * names are sent only when the wallet type is 4.
     */
    private EditText mEdtRule, mEtPhilippinesPayeeNum, mEtPhilippinesPayeeFirstName, mEtPhilippinesPayeeLastName, mEtPhilippinesPayeeMiddleName, mEtPhilippinesPayeeSuffix;
    /** 自定义无网view  */
    private ViewStub mViStubNoNetwork;
    /**
     * Hidden when init finds no network, so the stubbed no-network layout takes the form's place.
     */
    private ScrollView mScrollView;
    /** 是否已经填充无网view  */
    private boolean mIsAlreadyInflateNoNetwork;
    /**
     * Created only when the detail reports a positive countdown. It is cancelled and cleared in
     * onDestroy so its ticks stop updating views after the screen is gone.
     */
    private CountDownTimer mExchangeCountDownTimer;
    /**
     * Read from the is_first_exchange extra. When true, leaving the screen goes through the
     * non-cancelable reminder dialog instead of finishing at once.
     */
    private boolean mIsShowRemainDialog = false;//是否显示弹窗
    /**
     * Built lazily on the first back request and reused afterwards, so repeated back presses don't
     * stack dialogs.
     */
    private ChoiceDialog mRemindAgainDialog;
//endregion

//region 生命周期: onCreate
    @Override
    protected int getContentView() {
        return 2131558445;
    }

    /**
     * Binds every view field. init and registerListener dereference these fields, so this lookup
     * has to happen before them.
     */
    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back);
        mScrollView = findViewById(R.id.scrollView);
        mTxtWallet = findViewById(R.id.txt_wallet);
        mTxtMoney = findViewById(R.id.txt_money);
        mTvPointType = findViewById(R.id.tv_point_type);
        mTxtPoint = findViewById(R.id.txt_point);
        mEdtRule = findViewById(R.id.edt_role);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mViStubNoNetwork = findViewById(R.id.vstub_no_network_layout);
        mNotEnoughPointTxt = findViewById(R.id.tv_not_enough_point_txt);
        mEtPhilippinesPayeeNum = findViewById(R.id.et_philippines_payee_num);
        mEtPhilippinesPayeeLastName = findViewById(R.id.et_philippines_payee_lastname);
        mEtPhilippinesPayeeFirstName = findViewById(R.id.et_philippines_payee_firstname);
        mEtPhilippinesPayeeMiddleName = findViewById(R.id.et_philippines_payee_middlename);
        mEtPhilippinesPayeeSuffix = findViewById(R.id.et_philippines_payee_suffix);
        mLlExchangeCountdown = findViewById(R.id.ll_exchange_countdown);
        mTvExchangeCountdown = findViewById(R.id.tv_exchange_countdown);
        mLlCashPoint = findViewById(R.id.ll_cash_point);
    }

    @Override
    protected void init() {
        // The presenter gets this activity as its callback, so detail and submit results arrive in
        // the ExchangeGoodsCallback methods below.
        mPresenter = new ExchangePresenterImpl(this);
        // Missing extras fall back to goods id 0, cash-prize flag 0 and no reminder dialog. The
        // cash-prize value is forwarded unchanged both to the detail request and to the submit
        // parameter from_cash_prize.
        mGoodsId = getIntent().getLongExtra("goodsId", 0L);
        mIsFromFenreVel = getIntent().getIntExtra("is_from_cash_prize", 0);
        mIsShowRemainDialog = getIntent().getBooleanExtra("is_first_exchange", false);
        // Only a value of exactly 1 counts as coming from a cash prize. It hides the point row
        // here.
        mLlCashPoint.setVisibility(mIsFromFenreVel == 1 ? View.GONE : View.VISIBLE);
        // With no network the form is hidden and no request is made, and nothing here retries
        // later. The loading dialog is shown only when a detail request is actually sent, and each
        // detail callback dismisses it.
        NetworkTypeEnum networkTypeEnum = NetworkUtils.getNetworkType(this);
        if (networkTypeEnum == NetworkTypeEnum.NO_NETWORK) {
            mScrollView.setVisibility(View.GONE);
            showNoNetworkLayout();
        } else {
            mPresenter.loadExchangeGoodsDetail(mGoodsId, 0,mIsFromFenreVel);
            showLoadingDialog(true);
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void registerListener() {
        // The back row and the confirm button share one listener that dispatches on the clicked
        // view's id.
        mLlayoutBack.setOnClickListener(new BackConfirmClickListener());
        mBtnConfirm.setOnClickListener(new BackConfirmClickListener());
        // The three watchers apply one rule, and only while mIsPointEnough is true: confirm
        // becomes enabled when the account is longer than 8 characters and both first and last
        // name are non-blank. For example, an 8-character account keeps confirm disabled, while a
        // 9-character one enables it once both names are filled.
        mEtPhilippinesPayeeNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mIsPointEnough) {
                    // This length is taken untrimmed, while the name watchers check the trimmed
                    // account, so here spaces count toward the 9 characters.
                    if (s.length() > 8) {
                        // When the account is long enough but a name is blank, this branch leaves
                        // the button in whatever state it already had. Only a too-short account
                        // actively disables it here.
                        if (!TextUtils.isEmpty(mEtPhilippinesPayeeFirstName.getText().toString().trim()) && !TextUtils.isEmpty(mEtPhilippinesPayeeLastName.getText().toString().trim())) {
                            mBtnConfirm.setEnabled(true);
                            mBtnConfirm.setBackground(mContext.getResources().getDrawable(2131231635));
                        }
                    } else {
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(2131231012));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtPhilippinesPayeeFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mIsPointEnough) {
                    // A blank first name disables confirm. A non-blank one enables it only when
                    // the trimmed account is longer than 8 characters and the last name is
                    // non-blank.
                    if (s.toString().trim().length() > 0) {
                        if (!TextUtils.isEmpty(mEtPhilippinesPayeeNum.getText().toString().trim()) && mEtPhilippinesPayeeNum.getText().toString().trim().length() > 8 && !TextUtils.isEmpty(mEtPhilippinesPayeeLastName.getText().toString().trim())) {
                            mBtnConfirm.setEnabled(true);
                            mBtnConfirm.setBackground(mContext.getResources().getDrawable(2131231635));
                        }
                    } else {
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(2131231012));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtPhilippinesPayeeLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mIsPointEnough) {
                    // Mirrors the first-name watcher, with the roles of first and last name
                    // swapped.
                    if (s.toString().trim().length() > 0) {
                        if (!TextUtils.isEmpty(mEtPhilippinesPayeeNum.getText().toString().trim()) && mEtPhilippinesPayeeNum.getText().toString().trim().length() > 8 && !TextUtils.isEmpty(mEtPhilippinesPayeeFirstName.getText().toString().trim())) {
                            mBtnConfirm.setEnabled(true);
                            mBtnConfirm.setBackground(mContext.getResources().getDrawable(2131231635));
                        }
                    } else {
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(2131231012));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


//endregion

//region 接口回调
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void getExchangeGoodsDetail(ExchangeDetailEntity detailEntity) {
        // Fills the form from the loaded detail. The setText calls on the payee fields fire the
        // watchers, but mIsPointEnough is only updated further down, so on the first load those
        // watchers still see false and do nothing. The confirm state is then set explicitly from
        // detailEntity.isPointEnough(). Any exception inside the block is logged and clears
        // mDetailEntity, which makes a later confirm click that reaches the null check show the
        // generic toast instead of the dialog.
        if (AppLog.isDebug()) {
            AppLog.debug(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }
        if (mIsDestroyed) {
            return;
        }
        try {
            dismissLoadingDialog();
            mDetailEntity = detailEntity;
            // The name fields are overwritten only by non-empty server values.
            if (!TextUtils.isEmpty(detailEntity.getPayeeFirstName())) {
                mEtPhilippinesPayeeFirstName.setText(mDetailEntity.getPayeeFirstName());
            }
            if (!TextUtils.isEmpty(mDetailEntity.getPayeeLastName())) {
                mEtPhilippinesPayeeLastName.setText(mDetailEntity.getPayeeLastName());
            }
            if (!TextUtils.isEmpty(mDetailEntity.getPayeeMiddleName())) {
                mEtPhilippinesPayeeMiddleName.setText(mDetailEntity.getPayeeMiddleName());
            }
            if (!TextUtils.isEmpty(mDetailEntity.getPayeeSuffix())) {
                mEtPhilippinesPayeeSuffix.setText(mDetailEntity.getPayeeSuffix());
            }
            if (!TextUtils.isEmpty(detailEntity.getAccount())) {
                mEtPhilippinesPayeeNum.setText(detailEntity.getAccount());
            }

            // This unconditional call leaves the account field holding detailEntity.getAccount()
            // whatever the check above decided.
            mEtPhilippinesPayeeNum.setText(detailEntity.getAccount());
            // The amount goes through StringUtils.trimTrailingZeros on its String.valueOf form and
            // into a format string. The confirmation dialog reuses the same formatting.
            String moneyStr = StringUtils.trimTrailingZeros(String.valueOf(detailEntity.getAmount()));
            mTxtMoney.setText(String.format(getString(2131951943), moneyStr));
            // With enough points, confirm is enabled only if a prefilled account exists and passes
            // the same length and name checks; without a prefilled account it starts disabled.
            // Without enough points this block leaves the button untouched, and its click takes
            // the earn-more path instead.
            if (detailEntity.isPointEnough()) {
                if (!TextUtils.isEmpty(detailEntity.getAccount())) {
                    mEtPhilippinesPayeeNum.requestFocus();
                    mEtPhilippinesPayeeNum.setSelection(mEtPhilippinesPayeeNum.getText().toString().trim().length());
                    // Same rule as the watchers: a prefilled account must be longer than 8
                    // characters and both required names non-empty to enable confirm.
                    if (detailEntity.getAccount().length() > 8 && !TextUtils.isEmpty(mEtPhilippinesPayeeFirstName.getText().toString().trim()) && !TextUtils.isEmpty(mEtPhilippinesPayeeLastName.getText().toString().trim())) {
                        mBtnConfirm.setEnabled(true);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(2131231635));
                    } else {
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(2131231012));
                    }
                } else {
                    mBtnConfirm.setEnabled(false);
                    mBtnConfirm.setBackground(mContext.getResources().getDrawable(2131231012));
                }
            }
            mTxtWallet.setText(detailEntity.getWalletName());


            Drawable drawablePoint = null;
            // Points take precedence over coins: a detail with points 500 shows "-500" with the
            // points label and its drawable, and coins are shown only when points are 0 or less.
            // When both are 0 or less, label and value keep their previous text and the drawable
            // is cleared with null.
            if (detailEntity.getPoints() > 0) {
                mTvPointType.setText(getString(2131951931));
                mTxtPoint.setText("-" + detailEntity.getPoints());
                drawablePoint = getResources().getDrawable(2131231334);
            } else if (detailEntity.getCoins() > 0) {
                mTvPointType.setText(getString(2131951935));
                mTxtPoint.setText("-" + detailEntity.getCoins());
                drawablePoint = getResources().getDrawable(2131231336);
            }
            mTxtPoint.setCompoundDrawablesWithIntrinsicBounds(drawablePoint, null, null, null);
            mTxtPoint.setCompoundDrawablePadding(5);

            mEdtRule.setText(detailEntity.getRule());
            // These two flags are what the watchers and the confirm click read; the click never
            // consults mDetailEntity for them.
            mIsPointEnough = detailEntity.isPointEnough();
            mIsShowScratch = detailEntity.isShowScratch();
            // The button text and the not-enough message depend on the currency: positive points
            // pick one pair of strings, otherwise the coin pair is used.
            if (detailEntity.isPointEnough()) {
                mNotEnoughPointTxt.setVisibility(View.GONE);
                mBtnConfirm.setText(getString(2131951776));
            } else {
                if (detailEntity.getPoints() > 0) {
                    mBtnConfirm.setText(getString(2131952532));
                    mNotEnoughPointTxt.setText(2131952534);
                } else {
                    mBtnConfirm.setText(getString(2131952533));
                    mNotEnoughPointTxt.setText(2131952535);
                }
                mNotEnoughPointTxt.setVisibility(View.VISIBLE);
            }

            // A positive countdown runs a timer that ticks every second, e.g. 90 seconds becomes a
            // 90000 ms timer with 1000 ms ticks. On finish, or with no countdown, the row becomes
            // INVISIBLE and keeps its space in the layout.
            if (mDetailEntity.getCountdownSeconds()> 0) {
                mLlExchangeCountdown.setVisibility(View.VISIBLE);
                // Multiplying by 1000L makes the product a long, so a large second count cannot
                // overflow int.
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
                mLlExchangeCountdown.setVisibility(View.INVISIBLE);
            }

            //xyzk 埋点
            Bundle params = new Bundle();
            // Page-view event for the item. response_type records whether the user had enough
            // points when the detail loaded; it is not logged if the block above threw.
            params.putString("module", "exchange");
            params.putString("page", "itemdetail");
            params.putString("action", "exchangeitem");
            params.putString("event_type", "pageview");
            params.putString("page_info", String.valueOf(mGoodsId));
            params.putString("reference_way", "points");
            params.putString("ex_a", String.valueOf(1));
            if (detailEntity.isPointEnough()) {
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

    @Override
    public void getExchangeGoodsDetailErr(long goodsId, int errCode) {
        // A server error code only dismisses the loading dialog and shows the generic toast. The
        // form keeps whatever it showed, and no new request is made.
        AppLog.warn(TAG, "getExchangeGoodsDetailErr: " + mIsDestroyed + ", " + goodsId + ", " + errCode);
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();
        toast(2131951858);
    }

    @Override
    public void getExchangeGoodsDetailException(long goodsId, String errMsg, Throwable throwable) {
        // A thrown failure ends the same way as an error code: loading dialog dismissed and the
        // generic toast shown.
        AppLog.error(TAG, "getExchangeGoodsDetailException: " + mIsDestroyed + ", " + goodsId + ", " + errMsg, throwable);
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();
        toast(2131951858);
    }

//endregion

    @Override
    public void submitExchangeGoods(ExchangeResultEntity exchangeResultEntity) {
        // Reached after submitExchange succeeds. The success dialog ends the activity when it is
        // dismissed, not this method.
        if (AppLog.isDebug()) {
            AppLog.debug(TAG, "submitExchangeGoods: " + mIsDestroyed);
        }
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();
        // Only a status of exactly 1 sets the flag. It is passed back in the result.
        isShowExchangeCheckProgressDialog = exchangeResultEntity.getStatus() == 1;
        showExchangeSuccessDialog();
    }

    @Override
    public void submitExchangeGoodsErr(int errCode, String errMsg) {
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();
        // Error codes map to three dialogs: -3029 shows one message, -4001, -4002, -4003 and -4005
        // share another, and -4009 shows the expiry dialog, which finishes with RESULT_OK. Any
        // other code, including -4004, only shows the generic toast and leaves the screen open.
        switch (errCode) {
            case -3029:
                showToastDialog(2131951948);
                return;
            case -4005:
            case -4003:
            case -4002:
            case -4001:
                showToastDialog(2131951918);
                return;
            case -4009:
                showExchangeExpiredDialog();
                return;
            default:
                toast(2131951858);
        }
    }

    @Override
    public void submitExchangeGoodsException(String errMsg, Throwable throwable) {
        // Handled the same way as an unknown submit error code.
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();
        toast(2131951858);
    }

    /**
     * 显示无网状态
     */
    private void showNoNetworkLayout() {
        // Inflates the stub once. ViewStub.inflate throws IllegalStateException once the stub no
        // longer has a parent, so the catch falls back to making it visible. After the flag is
        // set, later calls only change visibility.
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

    @Override
    public void onBackPressed() {
        // The system back key goes through the same reminder flow as the back row instead of
        // finishing directly.
        showRemindDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mExchangeCountDownTimer != null ){
            mExchangeCountDownTimer.cancel();
            mExchangeCountDownTimer = null;
        }
    }

    private void showRemindDialog() {
        // Without the first-exchange flag the screen closes immediately. With it, a non-cancelable
        // ChoiceDialog asks first: its onConfirm callback only dismisses it and keeps the user
        // here, while its cancel callback dismisses it and finishes.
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
                mRemindAgainDialog.show();
            } else {
                // The reused dialog is shown again only if it isn't already on screen.
                if (!mRemindAgainDialog.isShowing()) {
                    mRemindAgainDialog.show();
                }
            }
        } else {
            finish();
        }
    }

    /**
     * 处理按钮点击事件
     */
    @SuppressLint("NonConstantResourceId")
    private class BackConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The back row runs the reminder flow. The confirm button either sends the user off to
            // earn more or opens the confirmation dialog.
            if (v.getId() == R.id.llayout_back) {
                showRemindDialog();
            } else if (v.getId() == R.id.btn_confirm) {
                if (mIsDestroyed){
                    return;
                }
                // Without enough points the click never submits. With the scratch flag it starts
                // ScratchCardActivity for result with request code 20 and finishes this screen;
                // otherwise it opens the task list through HomeActivity and this screen stays
                // open. Either way a click event is logged.
                if (!mIsPointEnough) {
                    if (mIsShowScratch) {
                        ScratchCardActivity.Companion.startForResult(ExchangeItemDetailActivity.this, 20);
                        finish();
                    } else {
                        HomeActivity.ToTaskListPage(mContext);
                    }
                    //xyzk 埋点 没有积分点去赚积分
                    Bundle params = new Bundle();
                    params.putString("module", "exchange");
                    params.putString("page", "itemdetail");
                    params.putString("action", "exchangeitem");
                    params.putString("event_type", "click");
                    params.putString("page_info", String.valueOf(mGoodsId));
                    params.putString("page_action", "click_backbtn");
                    AnalyticsHelper.getInstance().logEvent("itemdetail_enter_tasklist", params);
                    return;
                }
                // reportXyz runs before the null check, so the first confirm click triggers it
                // even when the detail failed to load.
                reportXyz();
                // The typed digits get the prefix "09": input 123456789 becomes 09123456789. This
                // string is shown in the dialog footer and sent as the account parameter.
                String phone = "09" + mEtPhilippinesPayeeNum.getText().toString();
                if(mDetailEntity == null){
                    toast(2131951858);
                    return;
                }
                showConfirmDialog(phone);


                //xyzk 埋点 填完表单-确认领取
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

    /**
     * 首次点击兑换时上报 xyz 数据
     */
    private void reportXyz(){
        // Runs at most once per preference store: only when AppSession reports the SDK ready and
        // key_report_xyz_click_exchange is still unset. The flag is written only inside this
        // branch, so a click while the SDK isn't ready leaves the report for a later click.
        if(AppSession.getInstance().isSdkReady() && !PrefsHelper.getInstance(this).getBoolean("key_report_xyz_click_exchange")) {
            mReportXyzAction = 6;
            initSensorManager();
            PrefsHelper.getInstance(this).putBoolean("key_report_xyz_click_exchange", true);
        }
    }
    /**
     * 展示兑换确认dialog
     */
    private void showConfirmDialog(String phone) {
        // Builds the confirmation from mDetailEntity and the current field values. When
        // mDetailEntity is null the dialog is created but never shown.
        ExchangeInfoDialog dialog = new ExchangeInfoDialog(ExchangeItemDetailActivity.this);
        dialog.setContent(getString(2131951876));
        if (mDetailEntity != null) {
            // The cost title follows the detail screen's rule: points when positive, otherwise
            // coins when positive, otherwise no title.
            if (mDetailEntity.getPoints() >0) {
                dialog.setPointTitle(String.valueOf(mDetailEntity.getPoints()));
            } else if(mDetailEntity.getCoins() > 0) {
                dialog.setDiamondTitle(String.valueOf(mDetailEntity.getCoins()));
            }
            // The dialog buttons are shown for every entry, including screens opened from a cash prize.
            dialog.setButtonsVisible(true);
            String moneyStr = StringUtils.trimTrailingZeros(String.valueOf(mDetailEntity.getAmount()));
            dialog.setMessage(String.format(getString(2131951943), moneyStr));
            dialog.setExtraInfo(mDetailEntity.getWalletName());
            dialog.setFooter(phone);
            // The name line is Last,First, followed by the middle name and the suffix only when
            // each is non-blank. Last L, first F, an empty middle name and suffix S give "L,F,S".
            String stringBuilder = mEtPhilippinesPayeeLastName.getText().toString().trim() + "," + mEtPhilippinesPayeeFirstName.getText().toString().trim();
            if (!TextUtils.isEmpty(mEtPhilippinesPayeeMiddleName.getText().toString().trim())) {
                stringBuilder = stringBuilder + "," + mEtPhilippinesPayeeMiddleName.getText().toString().trim();
            }
            if (!TextUtils.isEmpty(mEtPhilippinesPayeeSuffix.getText().toString().trim())) {
                stringBuilder = stringBuilder + "," + mEtPhilippinesPayeeSuffix.getText().toString().trim();
            }
            dialog.setExtraText(stringBuilder);
            dialog.setTip(mDetailEntity.getDescription());
            dialog.setPrimaryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The network is checked again at click time. Without it nothing is sent and
                    // the network-error dialog appears instead.
                    NetworkTypeEnum networkTypeEnum = NetworkUtils.getNetworkType(mContext);
                    if (networkTypeEnum == NetworkTypeEnum.NO_NETWORK) {
                        showNetErrDialog();
                    } else {
                        try {
                            showLoadingDialog(false);
                            // account_type comes from the loaded detail. account is the phone
                            // string captured when this dialog was built, not the field's current
                            // text.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("good_id", String.valueOf(mGoodsId));
                            params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                            params.put("account", phone);
                            params.put("from_cash_prize",String.valueOf(mIsFromFenreVel));
                            if (mDetailEntity.getWalletType() == 4) { //填写人名
                                params.put("payee_first_name", mEtPhilippinesPayeeFirstName.getText().toString().trim());
                                params.put("payee_last_name", mEtPhilippinesPayeeLastName.getText().toString().trim());
                                params.put("payee_middle_name", mEtPhilippinesPayeeMiddleName.getText().toString().trim());
                                params.put("payee_suffix", mEtPhilippinesPayeeSuffix.getText().toString().trim());
                            }
                            mPresenter.submitExchange(params);
                        } catch (Exception e) {
                            dismissLoadingDialog();
                            toast(2131951858);
                            e.printStackTrace();
                        }
                    }

                    //xyzk 埋点 确认领取弹窗-确定
                    Bundle params = new Bundle();
                    // This confirm-yes event is logged whether or not the request was sent.
                    params.putString("module", "exchange");
                    params.putString("page", "itemdetail");
                    params.putString("action", "exchangeitem");
                    params.putString("event_type", "click");
                    params.putString("page_info", String.valueOf(mGoodsId));

                    AnalyticsHelper.getInstance().logEvent("itemdetail_confirm_yes", params);
                }
            });
            dialog.setSecondaryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Cancel returns focus to the account field and puts the cursor at the trimmed
                    // text length so the number can be corrected.
                    mEtPhilippinesPayeeNum.requestFocus();
                    mEtPhilippinesPayeeNum.setSelection(mEtPhilippinesPayeeNum.getText().toString().trim().length());


                    //xyzk 埋点 确认领取弹窗-取消
                    Bundle params = new Bundle();
                    params.putString("module", "exchange");
                    params.putString("page", "itemdetail");
                    params.putString("action", "exchangeitem");
                    params.putString("event_type", "click");
                    params.putString("page_info", String.valueOf(mGoodsId));

                    AnalyticsHelper.getInstance().logEvent("itemdetail_confirm_no", params);
                }
            });
            dialog.show();
            // Two show events are logged here: this one without parameters, and the one below
            // carrying the item description in ex_a.
            AnalyticsHelper.getInstance().logEvent("ExchangeCash_Confirm", null);

            //xyzk 埋点 确认领取弹窗
            Bundle params = new Bundle();
            params.putString("module", "exchange");
            params.putString("page", "itemdetail");
            params.putString("action", "exchangeitem");
            params.putString("event_type", "others");
            params.putString("page_info", String.valueOf(mGoodsId));
            params.putString("ex_a",mDetailEntity.getDescription());

            AnalyticsHelper.getInstance().logEvent("itemdetail_confirm_show", params);
        }
    }

    /**
     * 展示兑换成功dialog提示
     */
    private void showExchangeSuccessDialog() {
        // Dismissing the success dialog in any way sets RESULT_OK with the progress-dialog flag,
        // which submitExchangeGoods set just before, and closes the activity.
        TextDialog dialog = new TextDialog(this);
        dialog.setMessage(2131951933);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Intent intent = new Intent();
                intent.putExtra("isShowExchangeCheckProgressDialog", isShowExchangeCheckProgressDialog);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 兑换天数过期提示
     */
    private void showExchangeExpiredDialog() {
        // The expiry dialog ends the activity the same way as success, also with RESULT_OK, and
        // carries whatever value the progress-dialog flag holds at that moment.
        TextDialog dialog = new TextDialog(this);
        dialog.setMessage(2131951938);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Intent intent = new Intent();
                intent.putExtra("isShowExchangeCheckProgressDialog",isShowExchangeCheckProgressDialog);
                setResult(RESULT_OK, intent);
                finish();

            }
        });
        dialog.show();
    }

    /**
     * A failed assessment upload only dismisses the loading dialog; no message is shown.
     */
    public void uploadGoogleAssessmentException(String errMsg, Throwable throwable) {
        dismissLoadingDialog();
    }

    public void uploadGoogleAssessmentErr(int errCode) {
        dismissLoadingDialog();
    }

    /**
     * A positive score is saved under key_google_score and sends the same exchange request as the
     * confirmation dialog, but with no network check and no dialog. The phone argument is replaced
     * by "09" plus the current account text. A score of 0 or less does nothing.
     */
    public void uploadGoogleAssessment(ScoreInfo scoreInfo, String phone) {
        if (mIsDestroyed) {
            return;
        }
        if (scoreInfo.getScore() > 0.0F) {
            PrefsHelper.getInstance(this).putFloat("key_google_score", scoreInfo.getScore());
            phone = "09" + mEtPhilippinesPayeeNum.getText().toString();
            showLoadingDialog(false);
            HashMap<String, String> params = new HashMap<>();
            params.put("good_id", String.valueOf(mGoodsId));
            params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
            params.put("account", phone);
            params.put("from_cash_prize",String.valueOf(mIsFromFenreVel));
            if (mDetailEntity.getWalletType() == 4) { //填写人名
                params.put("payee_first_name", mEtPhilippinesPayeeFirstName.getText().toString().trim());
                params.put("payee_last_name", mEtPhilippinesPayeeLastName.getText().toString().trim());
                params.put("payee_middle_name", mEtPhilippinesPayeeMiddleName.getText().toString().trim());
                params.put("payee_suffix", mEtPhilippinesPayeeSuffix.getText().toString().trim());
            }
            mPresenter.submitExchange(params);
        }
    }
}
