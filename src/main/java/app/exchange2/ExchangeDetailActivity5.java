/*
 * Shows one exchange item, identified by the "goodsId" extra, and submits an exchange for it. init
 * starts a detail load through the presenter, or shows the no-network stub, and
 * getExchangeGoodsDetail fills the screen and stores mDetailEntity, mIsPointEnough and
 * mIsShowScratch, which the confirm click reads later. On confirm, a player ID is checked, plus a
 * zone ID when the zone row is visible, and a confirmation dialog then submits them. The submit
 * callbacks end either in a message dialog that sets RESULT_OK and finishes, or in a toast. Each
 * detail and submit callback returns early once mIsDestroyed is set, so results that arrive after
 * teardown touch no views.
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
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solnevo.money.duit.R;
import com.tyk.base.net.NetworkTypeEnum;

import app.base.BaseActivity;
import app.config.AppSession;
import app.dialog.ChoiceDialog;
import app.dialog.TextDialog;
import model.ExchangeDetailEntity;
import model.ExchangeResultEntity;
import network.NetworkUtils;
import app.ellatia.ScratchCardActivity;
import presenter.ExchangePresenter;
import presenter.ExchangePresenterImpl;
import app.user2.ScoreInfo;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.DimenUtil;
import app.util.PhoneValidator;
import app.util.PrefsHelper;
import app.util.TimeFormatUtils;
import ad.callback.HomeActivity;

import java.util.HashMap;

/**
 * The presenter is built with this activity as its ExchangeGoodsCallback, so the detail and submit
 * results come back through the overrides below.
 */
public class ExchangeDetailActivity5 extends BaseActivity implements ExchangeGoodsCallback {
    private static final String TAG = "fn.IT";
    private ExchangePresenter mPresenter;
    /**
     * Stays null until a detail arrives, and is set back to null if filling the views throws;
     * showConfirmDialog shows nothing while it is null.
     */
    private ExchangeDetailEntity mDetailEntity;
    /**
     * Defaults to 0 when the extra is absent, and the load and every submit still use that value.
     */
    private long mGoodsId;
    private LinearLayout mLlayoutBack;
    /**
     * Hidden when no network is found at start, with the no-network stub shown in its place.
     */
    private ScrollView mScrollView;
    /**
     * A ViewStub can be inflated only once, so after the first call this flag makes later calls
     * only change visibility.
     */
    private boolean mIsAlreadyInflateNoNetwork;
    private ViewStub mViStubNoNetwork;
    private TextView mTxtGameName;
    private TextView mTxtDiamonds;
    private TextView mTvPointType;
    private TextView mTxtPoint;
    private EditText mEditPlayerID;
    private EditText mEditTextPlayerZoneID;
    private TextView mTxtPlayerIDError;
    private TextView mTxtRule;
    private Button mBtnConfirm;
    private TextView mTxtCoinUnit;
    private ImageView mAvartarIcon;
    private LinearLayout mPlayerIdLinearLayout;
    private LinearLayout mPlayerZoneIdLinearLayout;
    /**
     * Becomes true only when a submit result has status 1, and is returned to the caller as an
     * extra when either message dialog closes.
     */
    private boolean isShowExchangeCheckProgressDialog = false;
    private TextView mNotEnoughPointTxt;
    /**
     * Copied from the entity; until a detail loads it is false, so a confirm tap before then goes
     * to the scratch card or task list path.
     */
    private boolean mIsPointEnough;
    /**
     * Comes from the "is_first_exchange" extra; when true, leaving the screen goes through the
     * reminder dialog instead of finishing at once.
     */
    private boolean mIsShowRemainDialog = false;
    private ChoiceDialog mRemindAgainDialog;
    private LinearLayout mLlExchangeCountdown;
    private TextView mTvExchangeCountdown;
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    private CountDownTimer mExchangeCountDownTimer;
    /**
     * Picks the scratch card screen over the task list when the user lacks enough points.
     */
    private boolean mIsShowScratch;

    @Override
    protected int getContentView() {
        return 2131558438;
    }

    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back);
        mScrollView = findViewById(R.id.scrollView);
        mTxtGameName = findViewById(R.id.name);
        mTxtDiamonds = findViewById(R.id.tv_diamonds_type);
        mTxtPoint = findViewById(R.id.tv_diamonds);
        mTvPointType = findViewById(R.id.tv_point_type);
        mEditPlayerID = findViewById(R.id.et_input);
        mEditTextPlayerZoneID = findViewById(R.id.et_input_zone);
        mTxtPlayerIDError = findViewById(R.id.tv_hint_error);
        mTxtRule = findViewById(R.id.tv_tip);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mTxtCoinUnit = findViewById(R.id.tv_multi_coin_unit);
        mViStubNoNetwork = findViewById(R.id.vi_stub_no_network);
        mAvartarIcon = findViewById(R.id.iv_avatar_icon);
        mPlayerIdLinearLayout = findViewById(R.id.ll_input);
        mPlayerZoneIdLinearLayout = findViewById(R.id.ll_input_zone);
        mNotEnoughPointTxt = findViewById(R.id.txt_remind_not_enough);
        mLlExchangeCountdown = findViewById(R.id.llayout_countdown);
        mTvExchangeCountdown = findViewById(R.id.txt_countdown);
    }

    @Override
    protected void init() {
        // Clears the window background, so only the layout's own backgrounds are drawn.
        getWindow().setBackgroundDrawable(null);
        this.mPresenter = new ExchangePresenterImpl(this);
        Intent intent = getIntent();
        this.mGoodsId = intent.getLongExtra("goodsId", 0);
        this.mIsShowRemainDialog = intent.getBooleanExtra("is_first_exchange", false);

        // The network is checked only once here; with no network the detail is never requested and
        // nothing in this class retries.
        NetworkTypeEnum netType = NetworkUtils.getNetworkType(this);
        if (netType == NetworkTypeEnum.NO_NETWORK) {
            mScrollView.setVisibility(View.GONE);
            showNoNetworkLayout();
        } else {
            this.mPresenter.loadExchangeGoodsDetail(mGoodsId,0, 0);
            // Each of the three detail callbacks dismisses this dialog; on success it is dismissed
            // inside the try block.
            showLoadingDialog(true);
        }
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void getExchangeGoodsDetail(ExchangeDetailEntity entity) {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }
        if (mIsDestroyed) {
            return;
        }
        // Any exception while filling the views is logged and clears mDetailEntity, so a later
        // confirm shows no dialog for this item.
        try {
            dismissLoadingDialog();
            this.mDetailEntity = entity;
            mTxtGameName.setText(entity.getGoodsName());
            mTxtDiamonds.setText(String.valueOf(entity.getAmount()));

            mIsShowScratch = entity.isShowScratch();
            Drawable drawable = null;
            // Points take precedence over coins. With points 10 and coins 50, the screen shows 10
            // and the points icon. If both are 0 or less, drawable stays null and the label keeps
            // its layout text.
            if (entity.getPoints() > 0) {
                mTvPointType.setText(getString(2131951931));
                mTxtPoint.setText(String.valueOf(entity.getPoints()));
                drawable = getResources().getDrawable(2131231334);
            } else {
                if (entity.getCoins() > 0) {
                    mTvPointType.setText(getString(2131951935));
                    mTxtPoint.setText(String.valueOf(entity.getCoins()));
                    drawable = getResources().getDrawable(2131231336);
                }
            }

            // A null drawable here removes any left icon.
            mTxtPoint.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mTxtPoint.setCompoundDrawablePadding(5);

            mTxtRule.setText(entity.getRule());
            mTxtCoinUnit.setText(entity.getCoinUnit() + ":");

            // Input mode 1 hides the avatar, narrows the player ID row to 180 dp and shows the
            // zone row. Any other mode hides the zone row, and the click handler skips the zone
            // checks when that row is hidden.
            if (entity.getInputMode() == 1) {
                mAvartarIcon.setVisibility(View.GONE);
                ConstraintLayout.LayoutParams layoutParams  = (ConstraintLayout.LayoutParams) mPlayerIdLinearLayout.getLayoutParams();
                layoutParams.width = DimenUtil.dpToPx(180.0F);
                mPlayerIdLinearLayout.setLayoutParams(layoutParams);

                mPlayerZoneIdLinearLayout.setVisibility(View.VISIBLE);
            } else {
                mAvartarIcon.setVisibility(View.VISIBLE);
                mPlayerZoneIdLinearLayout.setVisibility(View.GONE);
            }

            mIsPointEnough = entity.isPointEnough();
            // The button label and the shortfall note follow the same precedence as above: the
            // points text when points are positive, otherwise the coins text.
            if (entity.isPointEnough()) {
                mNotEnoughPointTxt.setVisibility(View.GONE);
                mBtnConfirm.setText(getString(2131951776));
            } else {
                if (entity.getPoints() > 0) {
                    mBtnConfirm.setText(getString(2131952532));
                    mNotEnoughPointTxt.setText(2131952534);
                } else {
                    mBtnConfirm.setText(getString(2131952533));
                    mNotEnoughPointTxt.setText(2131952535);
                }
                mNotEnoughPointTxt.setVisibility(View.VISIBLE);
            }

            if (mDetailEntity.getCountdownSeconds() > 0) {
                mLlExchangeCountdown.setVisibility(View.VISIBLE);
                // Seconds become milliseconds for the timer; for example 90 seconds gives 90000
                // ms, with onTick firing each second and showing the remaining time in hours,
                // minutes and seconds.
                mExchangeCountDownTimer = new CountDownTimer(mDetailEntity.getCountdownSeconds() * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mTvExchangeCountdown.setText(TimeFormatUtils.formatDurationHms(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        // INVISIBLE rather than GONE, so the row keeps its space in the layout.
                        mLlExchangeCountdown.setVisibility(View.INVISIBLE);
                    }
                };
                mExchangeCountDownTimer.start();
            } else {
                mLlExchangeCountdown.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            AppLog.error(TAG, "getFeedbackDetail happen a exception.", ex);
            this.mDetailEntity = null;
        }
    }

    @Override
    public void getExchangeGoodsDetailErr(long goodsId, int errorCode) {
        // The error code is only logged; the user sees a generic toast and the screen stays
        // without details.
        AppLog.warn(TAG, "getExchangeGoodsDetailErr: " + this.mIsDestroyed + ", " + goodsId + ", " + errorCode);
        if (mIsDestroyed) {
            return;
        }
        toast(2131951858);
        dismissLoadingDialog();
    }

    @Override
    public void getExchangeGoodsDetailException(long goodsId, String responseStr, Throwable error) {
        AppLog.error(TAG, "getExchangeGoodsDetailException: " + this.mIsDestroyed + ", " + goodsId + ", " + responseStr, error);
        if (mIsDestroyed) {
            return;
        }
        toast(2131951858);
        dismissLoadingDialog();
    }

    @Override
    protected void registerListener() {
        // Both views get their own instance of the same listener class, which dispatches on the
        // view ID.
        mLlayoutBack.setOnClickListener(new ButtonClickListener());
        mBtnConfirm.setOnClickListener(new ButtonClickListener());

        mEditPlayerID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Live length check: a 16th character shows the error and the error background.
                // Dropping back to 15 or fewer clears them only if the error text is visible. That
                // text view is shared with the zone watcher, so this branch also hides a message
                // raised by the zone field.
                if (s.length() > 15) {
                    mTxtPlayerIDError.setText(getString(2131952524));
                    mTxtPlayerIDError.setVisibility(View.VISIBLE);
                    mPlayerIdLinearLayout.setBackgroundResource(2131231712);
                } else {
                    if (mTxtPlayerIDError.getVisibility() == View.VISIBLE) {
                        mTxtPlayerIDError.setVisibility(View.GONE);
                        mPlayerIdLinearLayout.setBackgroundResource(2131231713);
                    }
                }
            }
        });

        mEditTextPlayerZoneID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern for the zone ID with a limit of 5, so "123456" shows the error.
                if (s.length() > 5) {
                    mTxtPlayerIDError.setText(getString(2131952525));
                    mTxtPlayerIDError.setVisibility(View.VISIBLE);
                    mPlayerZoneIdLinearLayout.setBackgroundResource(2131231712);
                } else {
                    if (mTxtPlayerIDError.getVisibility() == View.VISIBLE) {
                        mTxtPlayerIDError.setVisibility(View.GONE);
                        mPlayerZoneIdLinearLayout.setBackgroundResource(2131231713);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same path as the on-screen back row.
        showRemindDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled here so a running timer stops calling onTick and onFinish after teardown.
        if (mExchangeCountDownTimer != null) {
            mExchangeCountDownTimer.cancel();
            mExchangeCountDownTimer = null;
        }
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.llayout_back) {
                showRemindDialog();
            } else if (id == R.id.btn_confirm) {
                // Without enough points nothing is submitted. The scratch card screen opens with
                // request code 20 and this screen finishes, or the task list opens, and the
                // analytics event is logged in both cases.
                if (!mIsPointEnough) {
                    if (mIsShowScratch) {
                        ScratchCardActivity.Companion.startForResult(ExchangeDetailActivity5.this, 20);
                        finish();
                    } else {
                        HomeActivity.ToTaskListPage(mContext);
                    }

                    Bundle param = new Bundle();
                    param.putString("module", "exchange");
                    param.putString("page", "itemdetail");
                    param.putString("action", "exchangeitem");
                    param.putString("event_type", "click");
                    param.putString("page_info", String.valueOf(mGoodsId));
                    param.putString("page_action", "click_backbtn");
                    AnalyticsHelper.getInstance().logEvent("itemdetail_enter_tasklist", param);
                    return;
                }

                // Runs before any field validation, so a tap with invalid input still reaches it.
                reportXyz();

                // Checks run in this order: empty, longer than 15, then PhoneValidator. The first
                // failure shows its message, marks the row and returns; for example a 16-digit ID
                // fails on length before its format is checked.
                String playerId = mEditPlayerID.getText().toString().trim();
                if (TextUtils.isEmpty(playerId)) {
                    mTxtPlayerIDError.setVisibility(View.VISIBLE);
                    mTxtPlayerIDError.setText(getString(2131951671));
                    mPlayerIdLinearLayout.setBackgroundResource(2131231712);
                    return;
                }

                if (playerId.length() > 15) {
                    mTxtPlayerIDError.setText(getString(2131952524));
                    mPlayerIdLinearLayout.setBackgroundResource(2131231712);
                    mTxtPlayerIDError.setVisibility(View.VISIBLE);
                    return;
                }

                if (!PhoneValidator.isValidPlayerId(playerId)) {
                    mTxtPlayerIDError.setText(getString(2131952091));
                    mPlayerIdLinearLayout.setBackgroundResource(2131231712);
                    mTxtPlayerIDError.setVisibility(View.VISIBLE);
                    return;
                }

                String zoneId = mEditTextPlayerZoneID.getText().toString().trim();
                // Zone checks depend on the row's visibility, which getExchangeGoodsDetail sets
                // from the input mode.
                if (mPlayerZoneIdLinearLayout.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(zoneId)) {
                        mTxtPlayerIDError.setVisibility(View.VISIBLE);
                        mTxtPlayerIDError.setText(getString(2131951671));
                        mPlayerZoneIdLinearLayout.setBackgroundResource(2131231712);
                        return;
                    } else {
                        if (zoneId.length() > 5) {
                            mTxtPlayerIDError.setText(getString(2131952525));
                            mTxtPlayerIDError.setVisibility(View.VISIBLE);
                            mPlayerZoneIdLinearLayout.setBackgroundResource(2131231712);
                            return;
                        }
                        if (!PhoneValidator.isValidZoneId(zoneId)) {
                            mTxtPlayerIDError.setText(getString(2131952091));
                            mPlayerZoneIdLinearLayout.setBackgroundResource(2131231712);
                            mTxtPlayerIDError.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                }

                // Reached only when every check above has passed.
                mTxtPlayerIDError.setVisibility(View.GONE);
                showConfirmDialog(playerId, zoneId);
            }
        }
    }

    /**
     * Runs only while AppSession reports the SDK ready and the preference flag is still false. It
     * then sets the inherited mReportXyzAction to 6, calls initSensorManager and stores the flag,
     * so it runs at most once until that preference is cleared.
     */
    private void reportXyz() {
        if (AppSession.getInstance().isSdkReady() && !PrefsHelper.getInstance(this).getBoolean("key_report_xyz_click_exchange")) {
            mReportXyzAction = 6;
            initSensorManager();
            PrefsHelper.getInstance(this).putBoolean("key_report_xyz_click_exchange", true);
        }
    }

    private void showConfirmDialog(final String playerId, final String zoneId) {
        final ResultDialog resultDialog = new ResultDialog(this);
        if (mDetailEntity == null) {
            return;
        }

        // The cost line follows the points-over-coins precedence; points of 300 display as "-300".
        if (mDetailEntity.getPoints() > 0) {
            resultDialog.showSuccess("-" + mDetailEntity.getPoints());
        } else if (mDetailEntity.getCoins() > 0) {
            resultDialog.showFailure("-" + mDetailEntity.getCoins());
        }

        resultDialog.setValue(mDetailEntity.getGoodsName());
        resultDialog.setLeftText(String.valueOf(mDetailEntity.getAmount()));
        resultDialog.setHint(mDetailEntity.getDescription());
        resultDialog.setNote(mDetailEntity.getCoinUnit());
        // The display and the request join the IDs differently: player "12345" with zone "678"
        // shows as "12345(678)" but is sent as player_id "12345678".
        if (!TextUtils.isEmpty(zoneId)) {
            resultDialog.setAction(playerId + "(" + zoneId + ")");
        } else {
            resultDialog.setAction(playerId);
        }

        // The network is checked again when the user confirms; with no network, an error dialog
        // appears and no request is sent.
        resultDialog.setConfirmListener(view -> {
            if (mIsDestroyed) {
                return;
            }

            resultDialog.dismiss();
            NetworkTypeEnum netType = NetworkUtils.getNetworkType(mContext);
            if (netType == NetworkTypeEnum.NO_NETWORK) {
                showNetErrDialog();
            } else {
                try {
                    showLoadingDialog(false);

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("good_id", String.valueOf(mGoodsId));
                    params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
                    params.put("player_id", !TextUtils.isEmpty(zoneId) ? (playerId + zoneId) : playerId);

                    mPresenter.submitExchange(params);
                } catch (Exception ex) {
                    dismissLoadingDialog();
                    toast(2131951858);
                    ex.printStackTrace();
                }
            }
        });

        resultDialog.setCancelListener(v -> {
            resultDialog.dismiss();
        });

        resultDialog.show();
    }

    /**
     * Closing this dialog finishes the screen with RESULT_OK and passes the flag's current value,
     * which stays false unless an earlier success set it.
     */
    private void showExchangeExpiredDialog() {
        TextDialog dialog = new TextDialog(this);
        dialog.setMessage(2131951938);
        dialog.setOnDismissListener(dialog1 -> {
            Intent intent = new Intent();
            intent.putExtra("isShowExchangeCheckProgressDialog", isShowExchangeCheckProgressDialog);
            setResult(RESULT_OK, intent);
            finish();
        });
        dialog.show();
    }

    /**
     * Closing the success dialog also finishes with RESULT_OK, so both outcomes look the same to
     * the caller apart from the flag.
     */
    private void showExchangeSuccessDialog() {
        TextDialog dialog = new TextDialog(this);
        dialog.setMessage(2131951933);
        dialog.setOnDismissListener(dialog1 -> {
            Intent intent = new Intent();
            intent.putExtra("isShowExchangeCheckProgressDialog", isShowExchangeCheckProgressDialog);
            setResult(RESULT_OK, intent);
            finish();
        });
        dialog.show();
    }

    @Override
    public void submitExchangeGoods(final ExchangeResultEntity result) {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug(TAG, "submitExchangeGoods: " + mIsDestroyed);
        }
        if (mIsDestroyed) {
            return;
        }

        dismissLoadingDialog();
        // Status 1 sets the flag and any other status clears it; the success dialog is shown
        // either way.
        this.isShowExchangeCheckProgressDialog = (result.getStatus() == 1);

        showExchangeSuccessDialog();
    }

    @Override
    public void submitExchangeGoodsErr(int resultCode, String errorMsg) {
        if (mIsDestroyed) {
            return;
        }

        dismissLoadingDialog();
        // Code -3029 and the group -4001/-4002/-4003/-4005 each show their own message dialog, and
        // -4009 shows the expired dialog, which finishes the screen. Any other code shows a
        // generic toast and leaves the screen open.
        switch (resultCode) {
            case -3029: {
                showToastDialog(2131951948);
                break;
            }
            case -4001:
            case -4002:
            case -4003:
            case -4005: {
                showToastDialog(2131951918);
                break;
            }
            case -4009: {
                showExchangeExpiredDialog();
                break;
            }
            default: {
                toast(2131951858);
                break;
            }
        }
    }

    @Override
    public void submitExchangeGoodsException(String responseStr, Throwable tr) {
        if (mIsDestroyed) {
            return;
        }

        dismissLoadingDialog();
        toast(2131951858);
    }

    private void showNoNetworkLayout() {
        // If inflate throws IllegalStateException, the code only makes the stub visible; the flag
        // is set in both cases.
        if (!this.mIsAlreadyInflateNoNetwork) {
            try {
                this.mViStubNoNetwork.inflate();
            } catch (IllegalStateException ex) {
                this.mViStubNoNetwork.setVisibility(View.VISIBLE);
            }
            this.mIsAlreadyInflateNoNetwork = true;
        } else {
            this.mViStubNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    private void showRemindDialog() {
        if (mIsShowRemainDialog) {
            // The dialog is built once and reused, and it cannot be cancelled, so the user must
            // pick a button. Confirm keeps the screen open; cancel closes the dialog and finishes
            // the screen.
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
            // Stops repeated back presses from showing the dialog twice.
            if (!mRemindAgainDialog.isShowing()) {
                mRemindAgainDialog.show();
            }
        } else {
            finish();
        }
    }

    public void uploadGoogleAssessment(ScoreInfo then, String dialogType) {
        if (this.mIsDestroyed) {
            return;
        }

        // Only a positive score is stored and followed by a submit; a score of 0 or less returns
        // with nothing sent.
        if (then.getScore() > 0) {
            PrefsHelper.getInstance(this).putFloat("key_google_score", then.getScore());
        } else {
            return;
        }

        // Reads the fields as typed, with none of the click handler's validation, and builds the
        // same parameters as the confirm dialog. mDetailEntity must already be set, since its
        // account type is read.
        final String zoneId = mEditTextPlayerZoneID.getText().toString().trim();
        final String playerId = mEditPlayerID.getText().toString().trim();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("good_id", String.valueOf(mGoodsId));
        params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
        params.put("player_id", !TextUtils.isEmpty(zoneId) ? (playerId + zoneId) : playerId);

        mPresenter.submitExchange(params);
    }

    /**
     * Like the next method, it only dismisses the loading dialog, shows no message and has no
     * mIsDestroyed check.
     */
    public void uploadGoogleAssessmentErr(int errorCode) {
        dismissLoadingDialog();
    }

    public void uploadGoogleAssessmentException(String responseStr, Throwable tr) {
        dismissLoadingDialog();
    }
}
