/*
 * Runs one screen for exchanging a single goods item by id: it loads the item's details, shows the
 * cost, the balance and a phone entry suited to the account type, and submits the exchange. init
 * asks ExchangePresenter for the details unless the device is offline, and the presenter reports
 * back through the ExchangeGoodsCallback methods here. getExchangeGoodsDetail fills the views and
 * sets mDetailEntity and mIsPointEnough, which then steer the text watchers and the confirm click.
 * The click builds the account number and opens a confirm dialog, which submits through the
 * presenter; the submit callbacks show a success, expiry or error message. Every presenter
 * callback returns early once mIsDestroyed is set.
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

import ad.callback.HomeActivity;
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
import app.util.StringUtils;
import app.util.TimeFormatUtils;

import java.util.HashMap;

/**
 * 描述 : 商品兑换，输入手机号码， 确认兑换信息对话框，以及提交兑换，以及兑换正在审核对话框
 */

public class GoodsExchangeActivity extends BaseActivity implements ExchangeGoodsCallback {

    private static final String TAG = "fn.IH";

    /**
     * 控件
     */
    private LinearLayout mLlayoutBack;
    private ScrollView mScrollView;
    private TextView mTxtRecharge;
    private TextView mTvPointType;
    private TextView mTxtPoint;
    private TextView mTxtCarrier;
    private TextView mTxtPhone;
    private EditText mEdtRule;
    private Button mBtnConfirm;
    private ViewStub mViStubNoNetwork;
    private TextView mNotEnoughPointTxt;


    private EditText mEtPhoneNum;
    private LinearLayout mLlCarrier;
    private LinearLayout mLlGlobalPhoneNum;
    private LinearLayout mLlIndonesiaPhoneNum;
    private LinearLayout mLlPhPhoneNum;
    private EditText mEtPhPhoneNum;

    private LinearLayout mLlIdPhoneNum;
    private EditText mEtIdPhoneNum;
    private LinearLayout mLlExchangeCountdown;
    private TextView mTvExchangeCountdown;
    /**
     * Created only when the details carry a positive countdown, and cancelled and cleared in
     * onDestroy so its ticks stop writing to the views.
     */
    private CountDownTimer mExchangeCountDownTimer;

    /**
     * 变量/常量标识
     */
    private boolean mIsPointEnough;
    /**
     * Copied from the details; when the balance is short it decides whether the confirm button
     * opens the scratch card screen or the task list.
     */
    private boolean mIsShowScratch;


    /**
     * Passed back to the caller as an intent extra when the success dialog is dismissed; it is
     * true only when the submit result status is 1.
     */
    private boolean isShowExchangeCheckProgressDialog = false;
    /**
     * Comes from the "is_first_exchange" extra; when true, leaving the screen asks again through
     * mRemindAgainDialog instead of finishing at once.
     */
    private boolean mIsShowRemainDialog = false;
    /**
     * Built lazily on the first back attempt and reused after that, so repeated back presses never
     * stack dialogs.
     */
    private ChoiceDialog mRemindAgainDialog;

    /**
     * Is 0 when the intent has no "goodsId" extra; it is sent as "good_id" and logged as
     * page_info.
     */
    private long mGoodsId;

    /**
     * P层
     */
    private ExchangePresenter mPresenter;
    /**
     * Stays null until the details callback succeeds, and is set back to null if filling the views
     * throws; the confirm click checks for null before showConfirmDialog reads it.
     */
    private ExchangeDetailEntity mDetailEntity;

    /**
     * 是否已经初始化“无网络加载页面”
     */
    private boolean mIsAlreadyInflateNoNetwork;


    /**
     * 隐藏没有网络连接时的布局容器以及网络图标
     */
    private void hideNoNetworkLayout() {
        // 如果已经加载了“无网络加载页面”这layout布局并已经显示出来
        if (mIsAlreadyInflateNoNetwork) {
            // 就把它给隐藏起来
            mViStubNoNetwork.setVisibility(View.GONE);
        }
    }

    /**
     * 显示没有网络连接时的布局容器以及网络图标
     */
    private void showNoNetworkLayout() {
        // 如果没有加载“无网络加载页面”这layout布局
        if (!mIsAlreadyInflateNoNetwork) {
            // 则尝试加载并显示它
            try {
                // A ViewStub can be inflated only once; a second inflate throws
                // IllegalStateException, and the catch then just makes the view visible.
                mViStubNoNetwork.inflate();
            } catch (IllegalStateException e) {
                // 如果已经加载则直接显示出来
                mViStubNoNetwork.setVisibility(View.VISIBLE);
            }
            // Set on both paths, so later calls only toggle visibility, and hideNoNetworkLayout
            // acts only once this is true.
            mIsAlreadyInflateNoNetwork = true;
        } else {
            // 如果已经加载则直接显示出来
            mViStubNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Xyz 数据上报，只在首次点击兑换时上报一次
     */
    private void reportXyz() {
        // Runs only when the session reports the SDK as ready and the preference flag is still
        // unset, so the report happens at most once while that flag is kept.
        if (AppSession.getInstance().isSdkReady()
                && !PrefsHelper.getInstance(this).getBoolean("key_report_xyz_click_exchange")) {
            // Both the action field and initSensorManager are inherited rather than declared here;
            // the value 6 is assigned before the call.
            mReportXyzAction = 6;
            initSensorManager();
            // Written after the report, so every later confirm click skips this block.
            PrefsHelper.getInstance(this).putBoolean("key_report_xyz_click_exchange", true);
        }
    }

    /**
     * 弹出确认兑换对话框
     */
    private void showConfirmDialog(String phoneNumberStringTemp) {
        final String phoneNumberString = phoneNumberStringTemp;
        final ExpandableResultDialog dialog = new ExpandableResultDialog(this);
        // Points take precedence over coins for the header; for example 500 points shows "-500".
        // When both are 0 or less, no header is set.
        if (mDetailEntity.getPoints() > 0) {
            dialog.showSuccess("-" + mDetailEntity.getPoints());
        } else if (mDetailEntity.getCoins() > 0) {
            dialog.showFailure("-" + mDetailEntity.getCoins());
        }
        // The amount goes through StringUtils.trimTrailingZeros and is then formatted into the
        // recharge title chosen below.
        String priceString = StringUtils.trimTrailingZeros(String.valueOf(mDetailEntity.getAmount()));


        String strRecharge;
        boolean detailVisible = true;
        // Mirrors the account type switch in getExchangeGoodsDetail: types 1 and default show the
        // carrier as subtitle and keep the detail row, while types 2 and 4 use their own title and
        // hide it.
        switch (mDetailEntity.getAccountType()) {
            case 1:
                strRecharge = getString(R.string.txt_recharge, priceString);
                dialog.setSubtitle(mDetailEntity.getCarrier());
                break;
            case 2:
                strRecharge = getString(R.string.txt_recharge_id, priceString);
                detailVisible = false;
                break;
            case 4:
                strRecharge = getString(R.string.txt_recharge_ph, priceString);
                detailVisible = false;
                break;
            default:
                strRecharge = getString(R.string.txt_recharge, priceString);
                dialog.setSubtitle(mDetailEntity.getCarrier());
        }
        dialog.setValue(strRecharge);
        dialog.setDetailVisible(detailVisible);
        // The note shows the full number built in onClick, including the "91" or "09" prefix for
        // types 2 and 4.
        dialog.setNote(phoneNumberString);
        dialog.setHint(mDetailEntity.getDescription());
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AnalyticsHelper.getInstance().logEvent("ExchangeTraffic_Yes", null);
                dialog.dismiss();

                // 如果没有网络连接，弹出网络断开对话框
                if (NetworkUtils.getNetworkType(mContext) == NetworkTypeEnum.NO_NETWORK) {
                    // Connectivity is checked again at confirm time, after the dialog is closed;
                    // when offline nothing is submitted.
                    showNetErrDialog();
                    return;
                }
                // Failures while building or sending the request close the loading dialog and
                // toast; otherwise the outcome arrives through the submitExchangeGoods callbacks,
                // which close it.
                try {
                    // 弹出兑换进度框
                    showLoadingDialog(false);

                    // 提交兑换请求
                    HashMap<String, String> params = new HashMap<>();
                    params.put("good_id", String.valueOf(mGoodsId));
                    // The account_type parameter carries the channel id from the details, not the
                    // account type used for the layout switches.
                    params.put("account_type", String.valueOf(mDetailEntity.getChannelId()));
                    params.put("account", phoneNumberString);
                    mPresenter.submitExchange(params);
                } catch (Exception e) {
                    dismissLoadingDialog();
                    toast(R.string.toast_exchange_failed);
                    e.printStackTrace();
                }
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsHelper.getInstance().logEvent("ExchangeTraffic_No", null);
                dialog.dismiss();
            }
        });
        dialog.show();

        // 上报确认兑换对话框展示
        AnalyticsHelper.getInstance().logEvent("ExchangeTraffic_Confirm", null);

        // The confirm-shown event carries the goods id as page_info and the item description as
        // ex_a.
        Bundle bundle = new Bundle();
        bundle.putString("module", "exchange");
        bundle.putString("page", "itemdetail");
        bundle.putString("action", "exchangeitem");
        bundle.putString("event_type", "others");
        bundle.putString("page_info", String.valueOf(mGoodsId));

        bundle.putString("ex_a", mDetailEntity.getDescription());


        AnalyticsHelper.getInstance().logEvent("itemdetail_confirm_show", bundle);

    }

    /**
     * 弹出兑换已过期对话框
     */
    private void showExchangeExpiredDialog() {

        // Dismissing this dialog in any way sets RESULT_OK with no data and closes the screen.
        TextDialog dialog = new TextDialog(this);
        dialog.setMessage(R.string.ExchangeExpireToast);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                GoodsExchangeActivity.this.setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show();
        return;
    }

    /**
     * 弹出已经提交兑换申请成功对话框
     */
    private void showExchangeSuccessDialog() {

        // On dismiss the caller receives RESULT_OK plus the check-progress flag, which
        // submitExchangeGoods sets before showing this dialog.
        TextDialog dialog = new TextDialog(this);
        dialog.setMessage(R.string.exchange_apply_successful);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent();
                intent.putExtra("isShowExchangeCheckProgressDialog", isShowExchangeCheckProgressDialog);
                GoodsExchangeActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 弹出再次确认对话框
     */
    private void showRemindDialog() {
        if (mIsShowRemainDialog) {
            if (mRemindAgainDialog == null) {
                mRemindAgainDialog = new ChoiceDialog(this);
                // Not cancelable, so only its two buttons close it: confirm keeps the user on this
                // screen and cancel finishes it.
                mRemindAgainDialog.setCancelable(false);
                mRemindAgainDialog.setCallback(new ChoiceDialog.ChoiceCallback() {
                    @Override
                    public void onConfirm() {
                        mRemindAgainDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        mRemindAgainDialog.dismiss();
                        GoodsExchangeActivity.this.finish();
                    }
                });
            }
            if (!mRemindAgainDialog.isShowing()) {
                mRemindAgainDialog.show();
            }
        } else {
            // Without the first-exchange flag, back and the back button finish at once, with no
            // result set here.
            finish();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_goods_exchange;
    }

    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back_exchange);
        mScrollView = findViewById(R.id.scrollView);
        mTxtRecharge = findViewById(R.id.txt_recharge);
        mTvPointType = findViewById(R.id.tv_point_type);
        mTxtPoint = findViewById(R.id.txt_points);
        mTxtCarrier = findViewById(R.id.txt_carrier);
        mTxtPhone = findViewById(R.id.txt_phone);
        mEdtRule = findViewById(R.id.edt_rule);
        mBtnConfirm = findViewById(R.id.btn_confirm_exchange);
        mViStubNoNetwork = findViewById(R.id.vi_stub_no_network);
        mNotEnoughPointTxt = findViewById(R.id.txt_not_enough_point);
        mLlCarrier = findViewById(R.id.ll_carrier);
        mEtPhoneNum = findViewById(R.id.et_phone_number);
        mLlGlobalPhoneNum = findViewById(R.id.ll_global_phone_number);
        mLlIndonesiaPhoneNum = findViewById(R.id.ll_indonesia_phone_number);
        mLlPhPhoneNum = findViewById(R.id.indonesia_phone_ph);
        mEtPhPhoneNum = findViewById(R.id.tv_phone_ph);
        mLlIdPhoneNum = findViewById(R.id.ll_id_phone_number);
        mEtIdPhoneNum = findViewById(R.id.et_id_phone_number);
        mLlExchangeCountdown = findViewById(R.id.ll_exchange_countdown);
        mTvExchangeCountdown = findViewById(R.id.tv_exchange_countdown);
    }

    @Override
    protected void init() {
        // The presenter gets this activity as its callback, so every load and submit result comes
        // back through the methods below.
        mPresenter = new ExchangePresenterImpl(this);

        mGoodsId = getIntent().getLongExtra("goodsId", 0);


        // Defaults to false, so leaving without asking again is the normal case.
        mIsShowRemainDialog = getIntent().getBooleanExtra("is_first_exchange", false);

        // 获取绑定的手机号
        mTxtPhone.setText(AppSession.getInstance().getPhone());
        // 如果没有网络连接，隐藏内容布局
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            // Offline at start: the content is hidden and no detail request is sent.
            mScrollView.setVisibility(View.GONE);
            // 显示无网络提示布局
            showNoNetworkLayout();
        } else {
            // The detail result arrives through getExchangeGoodsDetail, or through the Err or
            // Exception callback, and each of them closes the loading dialog.
            mPresenter.loadExchangeGoodsDetail(mGoodsId, 0, 0); // 获取兑换商品详情

            // 显示Loading对话框
            showLoadingDialog(true);
        }
    }

    @Override
    protected void registerListener() {
        // 返回按钮点击
        mLlayoutBack.setOnClickListener(new ButtonClickListener());
        // One listener class serves both views and tells them apart by view id.
        mBtnConfirm.setOnClickListener(new ButtonClickListener());

        // The watchers change the button only when the balance is enough; otherwise it stays a
        // shortcut to earning points. For this field 8 characters enable it and 7 disable it.
        mEtPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (mIsPointEnough) {
                    if (charSequence.length() > 7) {
                        //Button可点击
                        mBtnConfirm.setEnabled(true);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.button_red_7));
                    } else {
                        //Button不可点击
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.button_not_click));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Needs exactly 9 characters; with the "09" prefix added on click, for example "123456789"
        // becomes "09123456789".
        mEtPhPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (mIsPointEnough) {
                    if (charSequence.length() == 9) {
                        //Button可点击
                        mBtnConfirm.setEnabled(true);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.button_red_7));
                    } else {
                        //Button不可点击
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.button_not_click));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Needs exactly 10 characters, which become 12 once the click adds the "91" prefix.
        mEtIdPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (mIsPointEnough) {
                    if (charSequence.length() == 10) {
                        //Button可点击
                        mBtnConfirm.setEnabled(true);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.button_red_7));
                    } else {
                        //Button不可点击
                        mBtnConfirm.setEnabled(false);
                        mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.button_not_click));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }


    @Override
    public void onBackPressed() {
        // 弹出对话框
        showRemindDialog();
    }

    /**
     * Both the back layout and the confirm button use this listener, which decides by view id.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.llayout_back_exchange) {
                showRemindDialog();
            } else if (view.getId() == R.id.btn_confirm_exchange) {
                // Uses the inherited destroyed flag so that a late click does not open dialogs or
                // start screens.
                if (mIsDestroyed) {
                    return;
                }
                // A short balance turns the button into navigation: the scratch card screen is
                // started with request code 20 before this screen finishes, or else the task list
                // opens. Both paths log itemdetail_enter_tasklist.
                if (!mIsPointEnough) {
                    if (mIsShowScratch) {
                        ScratchCardActivity.Companion.startForResult(GoodsExchangeActivity.this, 20);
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
                }
                // Xyz 数据上报
                reportXyz();

                // Checked after the Xyz report, so the report can run even when the details failed
                // to load.
                if (mDetailEntity == null) {
                    toast(R.string.toast_exchange_failed);
                    return;
                }

                String phoneNumberString;

                // Builds the account number from the field that getExchangeGoodsDetail made
                // visible for the same type; unknown types use the bound phone shown in mTxtPhone.
                switch (mDetailEntity.getAccountType()) {
                    case 1:
                        phoneNumberString = mEtPhoneNum.getText().toString().trim();
                        break;
                    case 2:
                        phoneNumberString = "91" + mEtIdPhoneNum.getText().toString().trim();
                        break;
                    case 4:
                        phoneNumberString = "09" + mEtPhPhoneNum.getText().toString().trim();
                        break;
                    default:
                        phoneNumberString = mTxtPhone.getText().toString().trim();
                        break;
                }

                // 手机号码格式校验
                if (mDetailEntity.getAccountType() == 1) {
                    // Only type 1 goes through PhoneValidator; the other types rely on the length
                    // rules in the text watchers.
                    if (!PhoneValidator.isValid(phoneNumberString)) {
                        showToastDialog(R.string.xfw_number_not_match);
                        return;
                    }
                }


                // 弹出确认对话框
                showConfirmDialog(phoneNumberString);
            }
        }
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void getExchangeGoodsDetail(ExchangeDetailEntity entity) {
        if (AppLog.isEnabled()) {
            AppLog.info(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }
        // A destroyed screen returns before touching views, and the loading dialog is not
        // dismissed here.
        if (mIsDestroyed) {
            return;
        }
        // Any exception while filling the views is logged and clears mDetailEntity, so a later
        // confirm click toasts a failure instead of using half-applied data.
        try {
            dismissLoadingDialog();

            mDetailEntity = entity;

            Drawable drawable = null;

            // Uses the same points-over-coins order as the confirm dialog; when both are 0 or less
            // the drawable stays null, which clears the left icon and leaves the text as it was.
            if (mDetailEntity.getPoints() > 0) {
                mTvPointType.setText(getString(R.string.point_remain));
                mTxtPoint.setText(String.valueOf(mDetailEntity.getPoints()));
                drawable = getResources().getDrawable(R.drawable.score_icon);
            } else if (mDetailEntity.getCoins() > 0) {
                mTvPointType.setText(getString(R.string.gold_remain));
                mTxtPoint.setText(String.valueOf(mDetailEntity.getCoins()));
                drawable = getResources().getDrawable(R.drawable.coin_icon);
            }
            mTxtPoint.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            // setCompoundDrawablePadding takes pixels, so this is 5 px between the icon and the
            // number.
            mTxtPoint.setCompoundDrawablePadding(5);

            String priceString = StringUtils.trimTrailingZeros(String.valueOf(mDetailEntity.getAmount()));

            // Decides which input layout the user sees; onClick must read the field that belongs
            // to the same type.
            switch (mDetailEntity.getAccountType()) {
                case 1:
                    //印尼
                    mLlIndonesiaPhoneNum.setVisibility(View.VISIBLE);
                    mLlCarrier.setVisibility(View.VISIBLE);
                    mTxtRecharge.setText(getString(R.string.txt_recharge, priceString));
                    break;
                case 2:
                    //印度
                    mLlIdPhoneNum.setVisibility(View.VISIBLE);
                    mTxtRecharge.setText(getString(R.string.txt_recharge_id, priceString));
                    break;
                case 4:
                    //菲律宾
                    mLlPhPhoneNum.setVisibility(View.VISIBLE);
                    mTxtRecharge.setText(getString(R.string.txt_recharge_ph, priceString));
                    break;
                default:
                    //默认全球+
                    mLlGlobalPhoneNum.setVisibility(View.VISIBLE);
                    mLlCarrier.setVisibility(View.VISIBLE);
                    mTxtRecharge.setText(getString(R.string.txt_recharge, priceString));
                    break;
            }

            mTxtCarrier.setText(mDetailEntity.getCarrier());
            mEdtRule.setText(mDetailEntity.getRule());

            // Set before the prefill below calls setText, so the watchers already see the right
            // balance state when that text fires them; the prefill block then sets the button
            // state itself.
            mIsPointEnough = mDetailEntity.isPointEnough();
            mIsShowScratch = mDetailEntity.isShowScratch();


            // The button label and hint match what the click does: check-in wording when the item
            // costs points, the task list otherwise.
            if (mDetailEntity.isPointEnough()) {
                mNotEnoughPointTxt.setVisibility(View.GONE);
                mBtnConfirm.setText(getString(R.string.recharge_now));
            } else {
                if (mDetailEntity.getPoints() > 0) {
                    mBtnConfirm.setText(getString(R.string.dialog_goto_checkin));
                    mNotEnoughPointTxt.setText(R.string.dialog_not_enough_score_tips);
                } else {
                    mBtnConfirm.setText(getString(R.string.go_to_tasks));
                    mNotEnoughPointTxt.setText(R.string.dialog_not_enough_gold_tips);
                }
                mNotEnoughPointTxt.setVisibility(View.VISIBLE);
            }

            // A saved number goes into mEtPhoneNum for account type 1, into mEtIdPhoneNum for type 2
            // and into mEtPhPhoneNum for every other type. The button state is then set here to
            // match the prefilled length.
            if (mDetailEntity.isPointEnough()) {
                if (!TextUtils.isEmpty(mDetailEntity.getAccount())) {
                    if (mDetailEntity.getAccountType() == 1) {
                        mEtPhoneNum.setText(mDetailEntity.getAccount());
                        mEtPhoneNum.requestFocus();
                        mEtPhoneNum.setSelection(mEtPhoneNum.getText().toString().trim().length());
                        if (mDetailEntity.getAccount().length() > 7) {
                            mBtnConfirm.setEnabled(true);
                            mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.button_red_7));
                        } else {
                            mBtnConfirm.setEnabled(false);
                            mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.button_not_click));
                        }
                    } else {
                        EditText phoneField = mDetailEntity.getAccountType() == 2 ? mEtIdPhoneNum : mEtPhPhoneNum;
                        phoneField.setText(mDetailEntity.getAccount());
                        phoneField.requestFocus();
                        phoneField.setSelection(phoneField.getText().toString().trim().length());
                        // At least 9 characters enable the button here, while the watcher on the
                        // same field needs exactly 9 (10 for type 2).
                        if (mDetailEntity.getAccount().length() >= 9) {
                            mBtnConfirm.setEnabled(true);
                            mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.button_red_7));
                        } else {
                            mBtnConfirm.setEnabled(false);
                            mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.button_not_click));
                        }
                    }
                } else {
                    // Without a saved account the button starts disabled until a watcher sees a
                    // valid length.
                    mBtnConfirm.setEnabled(false);
                    mBtnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.button_not_click));
                }
            }


            // A positive countdown shows the timer row; otherwise the row is made INVISIBLE, which
            // keeps its space in the layout.
            if (mDetailEntity.getCountdownSeconds() > 0) {
                mLlExchangeCountdown.setVisibility(View.VISIBLE);

                // The 1000L factor turns the product into a long, so 90 seconds becomes 90000 ms
                // with one tick per second.
                mExchangeCountDownTimer = new CountDownTimer(mDetailEntity.getCountdownSeconds() * 1000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick shows the remaining milliseconds through
                        // TimeFormatUtils.formatDurationHms.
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

            // The page view event reports response_type "allowed" or "notallowed" from the same
            // balance flag that gates the button.
            final Bundle bundle = new Bundle();
            bundle.putString("module", "exchange");
            bundle.putString("page", "itemdetail");
            bundle.putString("action", "exchangeitem");
            bundle.putString("event_type", "pageview");
            bundle.putString("page_info", String.valueOf(mGoodsId));
            bundle.putString("reference_way", "points");
            bundle.putString("ex_a", String.valueOf(1));
            if (mDetailEntity.isPointEnough()) {
                bundle.putString("response_type", "allowed");
            } else {
                bundle.putString("response_type", "notallowed");
            }
            AnalyticsHelper.getInstance().logEvent("itemdetail_enter", bundle);
        } catch (Exception e) {
            AppLog.error(TAG, "getFeedbackDetail happen a exception.", e);
            // 异常情况
            mDetailEntity = null;
        }
    }

    @Override
    public void getExchangeGoodsDetailErr(long id, int errCode) {
        // Logged as a warning whatever the AppLog setting, unlike the info logs that check
        // isEnabled first.
        AppLog.warn(TAG, "getExchangeGoodsDetailErr: " + mIsDestroyed + ", " + id + ", " + errCode);
        if (mIsDestroyed) {
            return;
        }
        // 提示加载失败Toast
        dismissLoadingDialog();
        // The content keeps whatever it showed before; only a toast reports the failure.
        toast(R.string.toast_exchange_failed);
    }

    @Override
    public void getExchangeGoodsDetailException(long id, String msg, Throwable throwable) {
        AppLog.error(TAG, "getExchangeGoodsDetailException: " + mIsDestroyed + ", " + id + ", " + msg, throwable);
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();
        toast(R.string.toast_exchange_failed);
    }


    @Override
    public void submitExchangeGoods(ExchangeResultEntity entity) {
        if (AppLog.isEnabled()) {
            AppLog.info(TAG, "submitExchangeGoods: " + mIsDestroyed);
        }
        if (mIsDestroyed) {
            return;
        }
        // 显示兑换进入审核对话框
        dismissLoadingDialog();
        // Status 1 gives true and any other status false; the success dialog is shown either way.
        isShowExchangeCheckProgressDialog = (entity.getStatus() == 1);
        showExchangeSuccessDialog();
    }

    @Override
    public void submitExchangeGoodsErr(int oder, String orderMsg) {
        if (mIsDestroyed) {
            return;
        }
        // 隐藏加载进度框
        dismissLoadingDialog();
        // 提示申请兑换失败
        switch (oder) {
            case -4009:
                showExchangeExpiredDialog();
                break;
            case -3038:
                showToastDialog(orderMsg);
                break;
            case -3029:
                showToastDialog(R.string.exchangemsg_phone_not_register);
                break;
            case -4005:
            case -4003:
            case -4002:
            case -4001:
                showToastDialog(R.string.exchange_bad_phone_number);
                break;
            default:
                toast(R.string.toast_exchange_failed);
                break;
        }
    }

    @Override
    public void submitExchangeGoodsException(String url, Throwable tr) {
        // After the destroyed check, this failure path closes the progress dialog and shows the
        // same generic toast as the default error code.
        if (mIsDestroyed) {
            return;
        }
        // 隐藏加载进度框
        dismissLoadingDialog();
        // 提示申请兑换失败
        toast(R.string.toast_exchange_failed);
    }

    /**
     * Sends the same three parameters as the confirm dialog but skips the dialog and the network
     * check; it reads mDetailEntity without a null check, so it needs the details already loaded.
     */
    public void uploadGoogleAssessment(ScoreInfo scoreInfo, String phoneNumber) {
        if (mIsDestroyed) {
            return;
        }

        showLoadingDialog(false);

        // 提交兑换请求
        HashMap<String, String> params = new HashMap<>();
        params.put("good_id", String.valueOf(mGoodsId));
        params.put("account_type", String.valueOf(mDetailEntity.getChannelId()));
        params.put("account", phoneNumber);
        mPresenter.submitExchange(params);

    }

    /**
     * Only closes the loading dialog; no message is shown and there is no destroyed check.
     */
    public void uploadGoogleAssessmentErr(int errCode) {
        dismissLoadingDialog();
    }

    /**
     * Behaves like uploadGoogleAssessmentErr: it closes the loading dialog and shows nothing.
     */
    public void uploadGoogleAssessmentException(String url, Throwable tr) {
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching views after the activity is
        // gone.
        super.onDestroy();
        if (mExchangeCountDownTimer != null) {
            mExchangeCountDownTimer.cancel();
            mExchangeCountDownTimer = null;
        }
    }
}
