/*
 * Shows one redeemable goods item, lets the user enter an account name, submits the exchange
 * through a presenter, and reports the outcome back to the screen that started it. init reads the
 * goods id from the intent. It then either shows a no-network stub or asks the presenter for the
 * detail. The presenter answers through the ExchangeGoodsCallback methods, which fill the views
 * and cache the detail entity. The confirm button relies on that cached entity and on the balance
 * flag, so it can only submit after a detail load succeeded. Most callbacks check the destroyed
 * flag before touching views, since an answer can arrive after the screen is closed.
 */
package app.exchange2;

import android.annotation.SuppressLint;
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
import ad.callback.HomeActivity;
import model.ExchangeDetailEntity;
import model.ExchangeResultEntity;
import network.NetworkUtils;
import app.ellatia.ScratchCardActivity;
import presenter.ExchangePresenter;
import presenter.ExchangePresenterImpl;
import app.user2.ScoreInfo;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.PrefsHelper;
import app.util.StringUtils;
import app.util.TimeFormatUtils;

import java.util.HashMap;

public class ExchangeGoodsActivity extends BaseActivity implements ExchangeGoodsCallback {
    private static final String TAG = "fn.II";

    private ExchangePresenter mPresenter;

    private LinearLayout mLlayoutBack;
    private ScrollView mScrollView;
    private TextView mTxtGiftCardValue;
    private TextView mTxtPlatform;
    private EditText mEtEmail;
    private TextView mTxtRule;
    private TextView mTxtPoint;
    private TextView mTvPointType;
    private Button mBtnConfirm;
    private TextView mNotEnoughPointTxt;
    private ViewStub mViStubNoNetwork;
    /**
     * True once the no-network ViewStub has been inflated. After that it is only shown or hidden,
     * because a ViewStub can be inflated only once.
     */
    private boolean mIsAlreadyInflateNoNetwork;

    private long mGoodsId;
    /**
     * Detail from the last successful load. It is null before the first response, and it is reset
     * to null if filling the views throws. In that case confirm shows the generic error toast
     * instead of submitting.
     */
    private ExchangeDetailEntity mDetailEntity;
    /**
     * Set from the submit result and put into the result intent by both closing dialogs. It stays
     * false unless a submit returned status 1.
     */
    private boolean isShowExchangeCheckProgressDialog = false;

    /**
     * Taken from the is_first_exchange extra. When true, leaving through the back layout or system
     * back asks first instead of finishing at once.
     */
    private boolean mIsShowRemainDialog = false;
    private ChoiceDialog mRemindAgainDialog;
    /**
     * Copied from the detail. When false, confirm sends the user to the scratch card or the task
     * list instead of exchanging. It defaults to false, so confirm also takes that path before the
     * detail has arrived.
     */
    private boolean mIsPointEnough;
    private LinearLayout mLlExchangeCountdown;
    private TextView mTvExchangeCountdown;
    /**
     * Created only when the detail has a positive countdown. It is cancelled in onDestroy so its
     * ticks stop reaching views.
     */
    private CountDownTimer mExchangeCountDownTimer;

    /**
     * Whether a short balance leads to the scratch card screen rather than the task list.
     */
    private boolean mIsShowScratch;

    @Override
    protected int getContentView() {
        return 2131558439;
    }

    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.lLayout_back);
        mScrollView = findViewById(R.id.scrollView);
        mTxtGiftCardValue = findViewById(R.id.txt_gift_card_value);
        mTvPointType = findViewById(R.id.tv_point_type);
        mTxtPoint = findViewById(R.id.txt_point);
        mTxtPlatform = findViewById(R.id.txt_platform);
        mEtEmail = findViewById(R.id.et_email);
        mTxtRule = findViewById(R.id.txt_rule);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mViStubNoNetwork = findViewById(R.id.viStub_no_network);
        mNotEnoughPointTxt = findViewById(R.id.txt_time);
        mLlExchangeCountdown = findViewById(R.id.ll_exchange_countdown);
        mTvExchangeCountdown = findViewById(R.id.tv_exchange_countdown);
    }

    @Override
    protected void registerListener() {
        mLlayoutBack.setOnClickListener(new ExchangeClickListener());
        mBtnConfirm.setOnClickListener(new ExchangeClickListener());
    }

    @Override
    protected void init() {
        mPresenter = new ExchangePresenterImpl(this);

        // Falls back to 0 when the extra is missing, and that value is still sent to the
        // presenter.
        mGoodsId = getIntent().getLongExtra("goodsId", 0);
        String platform = getIntent().getStringExtra("platform");
        mTxtPlatform.setText(platform);

        mIsShowRemainDialog = getIntent().getBooleanExtra("is_first_exchange", false);

        // 计算无网络有网络。
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            // Without a network, the detail request is skipped entirely, so mDetailEntity stays
            // null and the content is hidden.
            mScrollView.setVisibility(View.GONE);
            showNoNetworkLayout();
        } else {
            // The reply comes back through getExchangeGoodsDetail or one of its two error
            // callbacks, and each of them dismisses the loading dialog shown next.
            mPresenter.loadExchangeGoodsDetail(mGoodsId, 0, 0);
            showLoadingDialog(true);
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void getExchangeGoodsDetail(ExchangeDetailEntity goodsDetailEntity) {
        if (AppLog.isDebug()) {
            AppLog.verbose(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }

        if (!mIsDestroyed) {
            try {
                dismissLoadingDialog();

                mDetailEntity = goodsDetailEntity;

                // The amount as text without trailing zeros. The same string is reused in the card
                // value label.
                String money = StringUtils.trimTrailingZeros(String.valueOf(goodsDetailEntity.getAmount()));
                mIsShowScratch = goodsDetailEntity.isShowScratch();
                Drawable drawableLeft = null;
                // Points take precedence, and coins are shown only when points are not positive.
                // If neither is positive, the type and value labels keep their layout text.
                if (goodsDetailEntity.getPoints() > 0) {
                    mTvPointType.setText(getString(2131951931));
                    mTxtPoint.setText(String.valueOf(goodsDetailEntity.getPoints()));
                    drawableLeft = getResources().getDrawable(2131231334);
                } else if (goodsDetailEntity.getCoins() > 0) {
                    mTvPointType.setText(getString(2131951935));
                    mTxtPoint.setText(String.valueOf(goodsDetailEntity.getCoins()));
                    drawableLeft = getResources().getDrawable(2131231336);
                }
                // Called even when drawableLeft is null, which clears any left icon.
                mTxtPoint.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                mTxtPoint.setCompoundDrawablePadding(5);
                String cardValue = "";
                // Goods types 1 to 4 each pick their own label format, and any other type uses the
                // default format. showConfirmDialog repeats this mapping, so the two must change
                // together.
                switch (goodsDetailEntity.getGoodsType()) {
                    default:
                        cardValue = String.format(getString(2131951941), money);
                        break;
                    case 1:
                        cardValue = String.format(getString(2131951944), money);
                        break;
                    case 2:
                        cardValue = String.format(getString(2131951942), money);
                        break;
                    case 3:
                        cardValue = String.format(getString(2131951945), money);
                        break;
                    case 4:
                        cardValue = String.format(getString(2131951943), money);
                        break;
                }
                mTxtGiftCardValue.setText(cardValue);

                mTxtRule.setText(goodsDetailEntity.getRule());

                // Only the part before the last '@' is shown; for example, a stored "name@host"
                // becomes "name". Confirm appends a fixed domain again. A null or empty account is
                // set as is.
                String account = mDetailEntity.getAccount();
                if (!TextUtils.isEmpty(account) && account.contains("@")) {
                    account = account.substring(0, account.lastIndexOf("@"));
                }
                mEtEmail.setText(account);

                mIsPointEnough = goodsDetailEntity.isPointEnough();
                // When the balance is short, the button text and the warning depend on whether the
                // item is priced in points or in coins.
                if (goodsDetailEntity.isPointEnough()) {
                    mNotEnoughPointTxt.setVisibility(View.GONE);
                    mBtnConfirm.setText(getString(2131951776));
                } else {
                    if (goodsDetailEntity.getPoints() > 0) {
                        mBtnConfirm.setText(getString(2131952532));
                        mNotEnoughPointTxt.setText(2131952534);
                    } else {
                        mBtnConfirm.setText(getString(2131952533));
                        mNotEnoughPointTxt.setText(2131952535);
                    }
                    mNotEnoughPointTxt.setVisibility(View.VISIBLE);
                }

                // The value is in seconds and is converted to milliseconds, ticking once per
                // second. For example, 90 gives a 90000 ms timer. Hiding uses INVISIBLE, so the
                // row keeps its space.
                long goodCountDown = mDetailEntity.getCountdownSeconds();
                if (goodCountDown > 0) {
                    mLlExchangeCountdown.setVisibility(View.VISIBLE);
                    mExchangeCountDownTimer = new CountDownTimer(goodCountDown * 1000, 1000) {
                        @Override
                        public void onTick(long l) {
                            // l is the remaining time in milliseconds.
                            mTvExchangeCountdown.setText(TimeFormatUtils.formatDurationHms(l));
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
            } catch (Exception e) {
                AppLog.e(TAG, "getFeedbackDetail happen a exception.", e);
                mDetailEntity = null;
            }
        }
    }

    /**
     * After a failed load the views keep their layout defaults and mDetailEntity stays null, so
     * confirm never reaches a submission.
     */
    @Override
    public void getExchangeGoodsDetailErr(long goodsId, int errCode) {
        AppLog.d(TAG, "getExchangeGoodsDetailErr: " + mIsDestroyed + ", " + goodsId + ", " + errCode);

        if (!mIsDestroyed) {
            dismissLoadingDialog();

            toast(2131951858);
        }
    }

    @Override
    public void getExchangeGoodsDetailException(long goodsId, String msg, Throwable tr) {
        AppLog.e(TAG, "getExchangeGoodsDetailException: " + mIsDestroyed + ", " + goodsId + ", " + msg, tr);

        if (!mIsDestroyed) {
            dismissLoadingDialog();

            toast(2131951858);
        }
    }

    /**
     * One listener class serves both the back layout and the confirm button, told apart by view
     * id.
     */
    private class ExchangeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.lLayout_back) {
                // 返回。
                showRemindDialog();
            } else if (viewId == R.id.btn_confirm) {
                if (mIsDestroyed) {
                    return;
                }

                // Short balance: send the user to where more can be earned and log the navigation.
                // The scratch card path also closes this screen, while the task list path leaves
                // it open.
                if (!mIsPointEnough) {
                    if (mIsShowScratch) {
                        // 20 is the request code for the scratch card result.
                        ScratchCardActivity.Companion.startForResult(ExchangeGoodsActivity.this, 20);
                        finish();
                    } else {
                        HomeActivity.ToTaskListPage(mContext);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "exchange");//所处模块
                    bundle.putString("page", "itemdetail"); //所处页面
                    bundle.putString("action", "exchangeitem"); //事件类型
                    bundle.putString("event_type", "click"); //按钮点击事件
                    bundle.putString("page_info", String.valueOf(mGoodsId)); //页面中的内容
                    bundle.putString("page_action", "click_backbtn"); //事件类型
                    AnalyticsHelper.getInstance().logEvent("itemdetail_enter_tasklist", bundle);
                    return;
                }
                // Runs before the account is validated, so the tap counts even when the field is
                // empty.
                reportXyz();
                String account = mEtEmail.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    showToastDialog(2131951676);
                    return;
                }

                // The user types only the local part, and the fixed domain completes the address
                // sent to the server.
                account += "@gmail.com";

                // Null here means binding the detail threw an exception.
                if (mDetailEntity == null) {
                    toast(2131951858);
                    return;
                }

                String goodsName = mDetailEntity.getGoodsName();
                showConfirmDialog(account, goodsName, mDetailEntity.getGoodsType());
            }
        }
    }

    /**
     * Hides the stub only if it was inflated, since before that there is nothing to hide.
     */
    private void hideNoNetworkLayout() {
        if (mIsAlreadyInflateNoNetwork) {
            mViStubNoNetwork.setVisibility(View.GONE);
        }
    }

    /**
     * Reports action 6 once the SDK is ready. The stored preference flag stops later taps, even
     * after restarts, from reporting again. A tap made while the SDK is not ready is not counted,
     * and a later tap can still report.
     */
    private void reportXyz() {
        if (AppSession.getInstance().isSdkReady()) {
            // 只上报一次。
            if (!PrefsHelper.getInstance(this).getBoolean("key_report_xyz_click_exchange")) {
                mReportXyzAction = 6;
                initSensorManager();
                PrefsHelper.getInstance(this).putBoolean("key_report_xyz_click_exchange", true);
            }
        }
    }

    private void showNoNetworkLayout() {
        if (!mIsAlreadyInflateNoNetwork) {
            try {
                // 这里使用了try {} catch，是防止重复inflate同一个 ViewStub，第二次
                // inflate的时候会抛出 java.lang.IllegalStateException。
                mViStubNoNetwork.inflate();
            } catch (IllegalStateException e) {
                mViStubNoNetwork.setVisibility(View.VISIBLE);
            }

            // Marked as inflated in both branches, so later calls only toggle visibility.
            mIsAlreadyInflateNoNetwork = true;
        } else {
            mViStubNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void submitExchangeGoods(ExchangeResultEntity exchangeResultEntity) {
        if (AppLog.isDebug()) {
            AppLog.verbose(TAG, "submitExchangeGoods: " + mIsDestroyed);
        }

        if (!mIsDestroyed) {
            dismissLoadingDialog();

            // Status 1 goes back to the caller in the result intent.
            isShowExchangeCheckProgressDialog = exchangeResultEntity.getStatus() == 1;

            // The screen closes and the result is set only when the user dismisses this dialog.
            showExchangeSuccessDialog();
        }
    }

    @Override
    public void submitExchangeGoodsErr(int code, String msg) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();

            // Codes -4001, -4002, -4003 and -4005 share one message, while -3029 and -4009 get
            // their own handling. Any other code falls through to the generic toast below.
            switch (code) {
                case -4005:
                case -4003:
                case -4002:
                case -4001:
                    showToastDialog(2131951918);
                    return;
                case -3029:
                    showToastDialog(2131951948);
                    return;
                case -4009:
                    // This path closes the screen like a success, with RESULT_OK and the current
                    // progress flag.
                    showExchangeExpiredDialog();
                    return;
            }

            toast(2131951858);
        }
    }

    @Override
    public void submitExchangeGoodsException(String msg, Throwable tr) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();

            toast(2131951858);
        }
    }



    /**
     * isShowExchangeCheckProgressDialog is read when the dialog is dismissed, not when it is
     * built.
     */
    private void showExchangeSuccessDialog() {
        TextDialog textDialog = new TextDialog(this);
        textDialog.setMessage(2131951933);
        textDialog.setOnDismissListener((dialog) -> {
            Intent intent = new Intent();
            intent.putExtra("isShowExchangeCheckProgressDialog", isShowExchangeCheckProgressDialog);
            setResult(RESULT_OK, intent);
            finish();
        });
        textDialog.show();
    }

    private void showExchangeExpiredDialog() {
        TextDialog textDialog = new TextDialog(this);
        textDialog.setMessage(2131951938);
        textDialog.setOnDismissListener((dialog) -> {
            Intent intent = new Intent();
            intent.putExtra("isShowExchangeCheckProgressDialog", isShowExchangeCheckProgressDialog);
            setResult(RESULT_OK, intent);
            finish();
        });
        textDialog.show();
    }

    /**
     * Shows the cost, card label, goods name, full account and description for a final check, and
     * only its confirm button sends the exchange. The cost line uses showSuccess for points and
     * showFailure for coins, and neither when both are zero.
     */
    private void showConfirmDialog(final String account, String goodsName, int cardType) {
        final SimpleResultDialog dialog = new SimpleResultDialog(this);

        if (mDetailEntity.getPoints() > 0) {
            dialog.showSuccess("-" + mDetailEntity.getPoints());
        } else if (mDetailEntity.getCoins() > 0) {
            dialog.showFailure("-" + mDetailEntity.getCoins());
        }

        String money = StringUtils.trimTrailingZeros(String.valueOf(mDetailEntity.getAmount()));
        String cardTip;
        // Same type-to-format mapping as getExchangeGoodsDetail; types outside 1 to 4 use the
        // default.
        if (cardType == 4) {
            cardTip = String.format(getString(2131951943), money);
        } else if (cardType == 3) {
            cardTip = String.format(getString(2131951945), money);
        } else if (cardType == 1) {
            cardTip = String.format(getString(2131951944), money);
        } else if (cardType == 2) {
            cardTip = String.format(getString(2131951942), money);
        } else {
            cardTip = String.format(getString(2131951941), money);
        }
        dialog.setValue(cardTip);
        dialog.setSubtitle(goodsName);
        dialog.setNote(account);
        dialog.setHint(mDetailEntity.getDescription());

        dialog.setConfirmListener((v2) -> {
            AnalyticsHelper.getInstance().logEvent("ExchangeTraffic_Yes", null);
            dialog.dismiss();

            // The network is checked again at tap time because it may have dropped since the
            // detail loaded.
            if (NetworkUtils.getNetworkType(mContext) == NetworkTypeEnum.NO_NETWORK) {
                showNetErrDialog();
            } else {
                try {
                    showLoadingDialog(false);

                    // account already carries the appended domain. The outcome comes back through
                    // submitExchangeGoods or its error callbacks.
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("good_id", String.valueOf(mGoodsId));
                    paramsMap.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                    paramsMap.put("account", account);
                    mPresenter.submitExchange(paramsMap);
                } catch (Exception e) {
                    dismissLoadingDialog();
                    toast(2131951858);
                    e.printStackTrace();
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
    }

    /**
     * System back goes through the same reminder as the back layout.
     */
    @Override
    public void onBackPressed() {
        showRemindDialog();
    }

    /**
     * With the first-exchange flag set, leaving asks first: confirm only closes the dialog and
     * stays, cancel closes the screen. The dialog is built once and reused, a tap while it is
     * already showing does nothing, and it cannot be dismissed by cancelling.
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
                mRemindAgainDialog.show();
            } else {
                if (!mRemindAgainDialog.isShowing()) {
                    mRemindAgainDialog.show();
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Only a positive score leads to a submission. It saves the score, then sends the same request
     * map as the confirm dialog, rebuilding the account from the field. It reads mDetailEntity for
     * the account type, so a loaded detail is required.
     */
    public void uploadGoogleAssessment(ScoreInfo info, String name) {
        if (!mIsDestroyed) {
            if (info.getScore() > 0) {
                String emailString = mEtEmail.getText().toString().trim();
                String email = emailString + "@gmail.com";
                PrefsHelper.getInstance(this).putFloat("key_google_score", info.getScore());
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("good_id", String.valueOf(mGoodsId));
                paramsMap.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                paramsMap.put("account", email);
                mPresenter.submitExchange(paramsMap);
            }
        }
    }

    /**
     * Both failure paths only dismiss the loading dialog, show no message, and do not check the
     * destroyed flag.
     */
    public void uploadGoogleAssessmentErr(int errCode) {
        dismissLoadingDialog();
    }

    public void uploadGoogleAssessmentException(String msg, Throwable throwable) {
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled here so no tick reaches views after the screen is gone.
        if (mExchangeCountDownTimer != null) {
            mExchangeCountDownTimer.cancel();
            mExchangeCountDownTimer = null;
        }
    }

}
