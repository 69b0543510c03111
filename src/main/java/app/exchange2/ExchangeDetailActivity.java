/*
 * Shows one exchangeable goods item, lets the user confirm redeeming it to a phone or PayPal
 * account, and hands the outcome back to the caller. init reads the goods id and entry flags from
 * the Intent and asks the presenter for the detail. The presenter answers through the
 * ExchangeGoodsCallback methods, which fill the views, store mDetailEntity and the points-enough
 * flag, and may start a countdown. The confirm button either sends the user to earn more or opens
 * a confirmation dialog whose primary button submits the exchange. The success and expiry dialogs
 * set an Activity result and finish on dismiss, and each callback returns early once mIsDestroyed
 * is set.
 */
package app.exchange2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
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

import network.NetworkUtils;

import app.config.AppSession;

import app.dialog.ChoiceDialog;
import app.dialog.TextDialog;

import model.ExchangeDetailEntity;
import model.ExchangeResultEntity;

import presenter.ExchangePresenter;
import presenter.ExchangePresenterImpl;

import app.user2.ScoreInfo;

import java.util.HashMap;

/**
 * Implements the presenter callback interface so that the ExchangePresenterImpl built with this
 * activity in init can deliver detail and submit results back here.
 */
public class ExchangeDetailActivity extends BaseActivity implements ExchangeGoodsCallback {

  private static final String TAG = "fn.IC";

  private ExchangePresenter mPresenter;
  private LinearLayout mLlayoutBack;
  private ScrollView mScrollView;
  private TextView mTxtWallet;
  private TextView mTxtMoney;
  private TextView mTxtPoint;
  private TextView mTvPointType;
  private TextView mTxtWalletNum;
  private TextView mTvRule;
  private TextView mNotEnoughPointTxt;
  private Button mBtnConfirm;
  private ViewStub mViStubNoNetwork;
  private TextView mAccountTxt;
  private LinearLayout mLlExchangeCountdown;
  private TextView mTvExchangeCountdown;
  private CountDownTimer mExchangeCountDownTimer;
  private LinearLayout mLlCashPoint;

  /**
   * Value 6 selects the PayPal email and a "$" prefix; any other value selects the stored phone
   * number and an "Rp" prefix.
   */
  private int mAccountType;
  private boolean mIsAlreadyInflateNoNetwork;
  /**
   * Falls back to 0 when the Intent has no goodsId extra, and that 0 is still sent to the
   * presenter.
   */
  private long mGoodsId;
  /**
   * Copied from the loaded detail and false until one arrives, so a confirm click before loading
   * finishes takes the not-enough-points branch.
   */
  private boolean mIsPointEnough;
  /**
   * Null until getExchangeGoodsDetail succeeds, and reset to null if filling the views throws; the
   * dialog and the submit parameters read the amount and account type from it.
   */
  private ExchangeDetailEntity mDetailEntity;
  /**
   * Read from the is_from_cash_prize extra; 1 hides the cash point row, and the raw value is sent
   * as from_cash_prize on submit.
   */
  private int mIsFromFenreVel = 0;
  private boolean isShowExchangeCheckProgressDialog = false;//兑换完成后是否展示审核弹框
  /**
   * Created lazily on the first back request and reused afterwards, so the callback wiring happens
   * once.
   */
  private ChoiceDialog mRemindAgainDialog;

  /**
   * Read from the is_first_exchange extra; when true, leaving the screen goes through the reminder
   * dialog instead of finishing at once.
   */
  private boolean mIsShowRemainDialog = false;

  /**
   * Taken from the detail and consulted only when points are short, to choose the scratch screen
   * over the task list.
   */
  private boolean mIsShowScratch;


  /**
   * Routes the system back key through the same path as the on-screen back row, so the
   * first-exchange reminder can intercept both.
   */
  @Override
  public void onBackPressed() {
    showRemindDialog();
  }

  @Override
  protected int getContentView() {
    return 2131558435;
  }

  /**
   * init reads mAccountTxt, mTxtWalletNum and mLlCashPoint, so these views must be bound before it
   * runs.
   */
  @Override
  protected void findView() {
    mLlayoutBack = (LinearLayout) findViewById(R.id.llayout_back);
    mScrollView = (ScrollView) findViewById(R.id.scrollView);
    mTxtWallet = (TextView) findViewById(R.id.txt_wallet);
    mTxtMoney = (TextView) findViewById(R.id.txt_money);
    mTxtPoint = (TextView) findViewById(R.id.txt_point);
    mTvPointType = (TextView) findViewById(R.id.tv_point_type);
    mTxtWalletNum = (TextView) findViewById(R.id.txt_wallet_num);
    mTvRule = (TextView) findViewById(R.id.tv_rule);
    mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
    mViStubNoNetwork = (ViewStub) findViewById(R.id.vi_stub_exchange_detail_layout_no_network);
    mAccountTxt = (TextView) findViewById(R.id.txt_account);
    mNotEnoughPointTxt = (TextView) findViewById(R.id.txt_not_enough_point);
    mLlExchangeCountdown = findViewById(R.id.ll_exchange_countdown);
    mTvExchangeCountdown = findViewById(R.id.tv_exchange_countdown);
    mLlCashPoint = (LinearLayout) findViewById(R.id.ll_cash_point);
  }

  @Override
  protected void init() {
    mPresenter = new ExchangePresenterImpl(this);
    mGoodsId = getIntent().getLongExtra("goodsId", 0);
    mAccountType = getIntent().getIntExtra("account_type", 0);
    mIsFromFenreVel = getIntent().getIntExtra("is_from_cash_prize", 0);
    mIsShowRemainDialog = getIntent().getBooleanExtra("is_first_exchange", false);
    // The account label is only replaced for type 6; other types keep the layout's default label
    // text.
    if (mAccountType == 6) {
      mAccountTxt.setText(getString(2131951673));
      mTxtWalletNum.setText(AppSession.getInstance().getPayPalEmail());
    } else {
      mTxtWalletNum.setText(AppSession.getInstance().getPhone());
    }
    mLlCashPoint.setVisibility(mIsFromFenreVel == 1 ? View.GONE : View.VISIBLE);
    // With no network the scroll view is hidden and no request is made, so mDetailEntity stays
    // null and the loading dialog is never shown.
    if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
      mScrollView.setVisibility(View.GONE);
      showNoNetworkLayout();
    } else {
      mPresenter.loadExchangeGoodsDetail(mGoodsId, 0, mIsFromFenreVel);
      // The loading dialog stays up until one of the three detail callbacks dismisses it.
      showLoadingDialog(true);
    }
  }

  @Override
  protected void registerListener() {
    // Both views get separate listener instances of the same class, which dispatches on the
    // clicked view's id.
    mLlayoutBack.setOnClickListener(new ExchangeClickListener());
    mBtnConfirm.setOnClickListener(new ExchangeClickListener());
  }

  private class ExchangeClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      if (v.getId() == R.id.llayout_back) {
        showRemindDialog();
      } else if (v.getId() == R.id.btn_confirm) {
        // When points are short the click never reaches the confirm dialog: it opens the scratch
        // screen and finishes this one, or opens the task list, then logs and returns.
        if (!mIsPointEnough) {
          if (mIsShowScratch) {
            ScratchCardActivity.Companion.startForResult(ExchangeDetailActivity.this, 20);
            finish();
          } else {
            HomeActivity.ToTaskListPage(ExchangeDetailActivity.this);
          }
          Bundle params = new Bundle();
          params.putString("module", "exchange");
          params.putString("page", "itemdetail");
          params.putString("action", "exchangeitem");
          params.putString("event_type", "click");
          params.putString("page_info", String.valueOf(mGoodsId));
          params.putString("page_action", "click_backbtn");
          AnalyticsHelper.getInstance().logEvent("itemdetail_enter_tasklist",params);
          return;
        }
        // Runs before any account check, so it fires even when validation below rejects the click.
        reportXyz();
        String account ;
        // Non-PayPal accounts need a non-empty phone that passes PhoneValidator and a loaded
        // detail; the PayPal account is read straight from the session without these checks.
        if (mAccountType != 6) {
          account = mTxtWalletNum.getText().toString();
          if (TextUtils.isEmpty(account) || !PhoneValidator.isValidPhone(account)) {
            showToastDialog(2131951929);
            return;
          }

          if (mDetailEntity == null) {
            toast(2131951858);
            return;
          }
        } else {
          account = AppSession.getInstance().getPayPalEmail();
        }

        showConfirmDialog(account);

        Bundle params = new Bundle();
        params.putString("module", "exchange");
        params.putString("page", "itemdetail");
        params.putString("action", "exchangeitem");
        params.putString("event_type", "click");
        params.putString("page_info", String.valueOf(mGoodsId));
        AnalyticsHelper.getInstance().logEvent("itemdetail_confirm",params);
      }
    }
  }

  // Starts the sensor report once, on the first exchange click.
  private void reportXyz(){
    if(AppSession.getInstance().isSdkReady()&&!PrefsHelper.getInstance(this).getBoolean("key_report_xyz_click_exchange")){
      mReportXyzAction = 6;
      initSensorManager();
      PrefsHelper.getInstance(this).putBoolean("key_report_xyz_click_exchange",true);
    }
  }

  /**
   * Builds the dialog from mDetailEntity and the account chosen by the click handler; its primary
   * button is the only path here that submits the exchange.
   */
  private void showConfirmDialog(String account) {
    ExchangeInfoDialog dialog = new ExchangeInfoDialog(this);
    if (mAccountType == 6) {
      dialog.setContent(getString(2131951673));
    } else {
      dialog.setContent(getString(2131951876));
    }

    // With no detail the method returns before show(), so no dialog appears and none of the
    // analytics below fire.
    if (mDetailEntity == null) return;

    dialog.setPointTitle(String.valueOf(mDetailEntity.getPoints()));

    // The dialog buttons are shown for every entry, including screens opened from a cash prize.
    dialog.setButtonsVisible(true);

    // Uses the same trimming and currency prefix as the detail screen, so the amount in the dialog
    // matches the one shown behind it.
    String price = String.valueOf(mDetailEntity.getAmount());
    String trimmedPrice = StringUtils.trimTrailingZeros(price);
    if (mAccountType == 6) {
      dialog.setMessage("$" + trimmedPrice);
    } else {
      dialog.setMessage("Rp" + trimmedPrice);
    }

    dialog.setExtraInfo(mDetailEntity.getWalletName());
    dialog.setFooter(account);
    dialog.setTip(mDetailEntity.getDescription());

    dialog.setPrimaryClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The click can arrive after the activity is destroyed, and in that case nothing is
        // dismissed or sent.
        if (ExchangeDetailActivity.this.mIsDestroyed) return;

        dialog.dismiss();
        // Connectivity is checked again at submit time because it may have changed since the
        // detail loaded; offline shows the error dialog and sends nothing.
        if (NetworkUtils.getNetworkType(ExchangeDetailActivity.this) == NetworkTypeEnum.NO_NETWORK) {
          showNetErrDialog();
        } else {
          try {
            // The loading dialog shown here is dismissed by whichever submit callback the
            // presenter calls, or by the catch below.
            showLoadingDialog(false);

            HashMap<String, String> params = new HashMap<>();
            params.put("good_id", String.valueOf(mGoodsId));
            // The account type sent is the one from the loaded detail, not the mAccountType read
            // from the Intent.
            params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
            params.put("account", account);
            params.put("from_cash_prize", String.valueOf(mIsFromFenreVel));

            mPresenter.submitExchange(params);
          } catch (Exception ex) {
            dismissLoadingDialog();
            toast(2131951858);
            ex.printStackTrace();
          }
        }
        // Logged whether or not a request was actually sent, including the offline case.
        Bundle params = new Bundle();
        params.putString("module", "exchange");
        params.putString("page", "itemdetail");
        params.putString("action", "exchangeitem");
        params.putString("event_type", "click");
        params.putString("page_info", String.valueOf(mGoodsId));
        AnalyticsHelper.getInstance().logEvent("itemdetail_confirm_yes",params);
      }
    });
    dialog.setSecondaryClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        Bundle params = new Bundle();
        params.putString("module", "exchange");
        params.putString("page", "itemdetail");
        params.putString("action", "exchangeitem");
        params.putString("event_type", "click");
        params.putString("page_info", String.valueOf(mGoodsId));
        AnalyticsHelper.getInstance().logEvent("itemdetail_confirm_no",params);
      }
    });
    dialog.show();

    AnalyticsHelper.getInstance().logEvent("ExchangeCash_Confirm", null);

    Bundle params2 = new Bundle();
    params2.putString("module", "exchange");
    params2.putString("page", "itemdetail");
    params2.putString("action", "exchangeitem");
    params2.putString("event_type", "others");
    params2.putString("page_info", String.valueOf(mGoodsId));
    params2.putString("ex_a",mDetailEntity.getDescription());
    AnalyticsHelper.getInstance().logEvent("itemdetail_confirm_show",params2);
  }

  @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
  @Override
  public void getExchangeGoodsDetail(ExchangeDetailEntity entity) {
    if (AppLog.isLoggable()) {
      AppLog.log(TAG, "getExchangeGoodsList: " + mIsDestroyed);
    }
    if (mIsDestroyed) return;
    try {
      dismissLoadingDialog();
      mDetailEntity = entity;

      mIsShowScratch = mDetailEntity.isShowScratch();

      mTxtWallet.setText(entity.getWalletName());
      String price = String.valueOf(entity.getAmount());
      String trimmedPrice = StringUtils.trimTrailingZeros(price);
      if (mAccountType == 6) {
        mTxtMoney.setText("$" + trimmedPrice);
      } else {
        mTxtMoney.setText("Rp" + trimmedPrice);
      }

      Drawable drawable = null;
      // Points take priority over coins; when both are zero the label and number keep their
      // previous text and the null drawable clears any left icon.
      if (entity.getPoints() > 0) {
        mTvPointType.setText(getString(2131951931));
        mTxtPoint.setText(String.valueOf(entity.getPoints()));
        drawable = getResources().getDrawable(2131231334);
      } else if (entity.getCoins() > 0) {
        mTvPointType.setText(getString(2131951935));
        mTxtPoint.setText(String.valueOf(entity.getCoins()));
        drawable = getResources().getDrawable(2131231336);
      }
      mTxtPoint.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
      // The padding value is in pixels, per TextView.setCompoundDrawablePadding.
      mTxtPoint.setCompoundDrawablePadding(3);

      mTvRule.setText(entity.getRule());

      mIsPointEnough = entity.isPointEnough();
      if (entity.isPointEnough()) {
        mNotEnoughPointTxt.setVisibility(View.GONE);
        mBtnConfirm.setText(getString(2131951776));
      } else {
        // When short, the button and hint wording depend on whether the item costs points (points
        // greater than 0) or coins.
        if (entity.getPoints() > 0) {
          mBtnConfirm.setText(getString(2131952532));
          mNotEnoughPointTxt.setText(2131952534);
        } else {
          mBtnConfirm.setText(getString(2131952533));
          mNotEnoughPointTxt.setText(2131952535);
        }
        mNotEnoughPointTxt.setVisibility(View.VISIBLE);
      }

      // Multiplying by 1000L keeps the duration in long arithmetic; for example 90 seconds gives
      // 90000 ms with a tick about every 1000 ms, each tick formatting the remaining time.
      if (mDetailEntity.getCountdownSeconds() > 0) {
        mLlExchangeCountdown.setVisibility(View.VISIBLE);
        // The timer is kept in a field so that onDestroy can cancel it before it touches views
        // that no longer exist.
        mExchangeCountDownTimer = new CountDownTimer(mDetailEntity.getCountdownSeconds() * 1000L, 1000L) {
          @Override
          public void onTick(long millisUntilFinished) {
            mTvExchangeCountdown.setText(TimeFormatUtils.formatDurationHms(millisUntilFinished));
          }

          @Override
          public void onFinish() {
            // INVISIBLE rather than GONE keeps the row's space, so the layout below does not shift
            // when the countdown ends.
            mLlExchangeCountdown.setVisibility(View.INVISIBLE);
          }
        }.start();
      } else {
        mLlExchangeCountdown.setVisibility(View.INVISIBLE);
      }

      Bundle params = new Bundle();
      params.putString("module", "exchange");
      params.putString("page", "itemdetail");
      params.putString("action", "exchangeitem");
      params.putString("event_type", "pageview");
      params.putString("page_info", String.valueOf(mGoodsId));
      params.putString("reference_way", "points");
      params.putString("ex_a",String.valueOf(1));
      if (entity.isPointEnough()) {
        params.putString("response_type", "allowed");
      } else {
        params.putString("response_type", "notallowed");
      }
      AnalyticsHelper.getInstance().logEvent("itemdetail_enter",params);
    } catch (Exception ex) {
      AppLog.e(TAG, "getFeedbackDetail happen a exception.", ex);
      mDetailEntity = null;
    }
  }

  /**
   * Load failures only dismiss the loading dialog and toast, leaving the screen open with unfilled
   * views.
   */
  @Override
  public void getExchangeGoodsDetailErr(long goodsId, int errCode) {
    AppLog.d(TAG, "getExchangeGoodsDetailErr: " + mIsDestroyed + ", " + goodsId + ", " + errCode);
    if (mIsDestroyed) return;
    dismissLoadingDialog();
    toast(2131951858);
  }

  @Override
  public void getExchangeGoodsDetailException(long goodsId, String msg, Throwable e) {
    AppLog.e(TAG, "getExchangeGoodsDetailException: " + mIsDestroyed + ", "
        + goodsId + ", " + msg, e);
    if (mIsDestroyed) return;
    dismissLoadingDialog();
    toast(2131951858);
  }

  @Override
  public void submitExchangeGoods(ExchangeResultEntity entity) {
    if (AppLog.isLoggable()) {
      AppLog.log(TAG, "submitExchangeGoods: " + mIsDestroyed);
    }
    if (mIsDestroyed) return;
    dismissLoadingDialog();
    // A status of 1 sets the flag that is returned to the caller in the result Intent when the
    // success dialog is dismissed.
    isShowExchangeCheckProgressDialog = entity.getStatus() == 1 ? true : false;
    showExchangeSuccessDialog();
  }

  @Override
  public void submitExchangeGoodsErr(int errCode, String errMsg) {
    if (mIsDestroyed) return;
    dismissLoadingDialog();

    // Codes -4001, -4002, -4003 and -4005 share one message dialog, -4009 closes the screen
    // through the expiry dialog, -3029 gets its own message, and any other code gets the generic
    // toast.
    switch (errCode) {
      case -4001:
      case -4002:
      case -4003:
      case -4005:
        showToastDialog(2131951918);
        break;
      case -4009:
        showExchangeExpiredDialog();
        break;
      case -3029:
        showToastDialog(2131951948);
        break;
      default:
        toast(2131951858);
        break;
    }
  }

  @Override
  public void submitExchangeGoodsException(String msg, Throwable e) {
    if (mIsDestroyed) return;
    dismissLoadingDialog();
    toast(2131951858);
  }

  /**
   * Stores and submits only when the score is above 0, building the same parameters as the confirm
   * dialog; a score of 0 or less returns without submitting and without dismissing the loading
   * dialog.
   */
  public void uploadGoogleAssessment(ScoreInfo mScoreInfo,String account) {
    if (mIsDestroyed) return;

    boolean assessmentSuccess = mScoreInfo.getScore() > 0;

    if (assessmentSuccess) {
      PrefsHelper.getInstance(ExchangeDetailActivity.this)
              .putFloat("key_google_score", mScoreInfo.getScore());
    } else {
      return;
    }

    HashMap<String, String> params = new HashMap<>();
    params.put("good_id", String.valueOf(mGoodsId));
    params.put("account_type", String.valueOf(mDetailEntity.getAccountType()));
    params.put("account", account);
    params.put("from_cash_prize", String.valueOf(mIsFromFenreVel));

    mPresenter.submitExchange(params);
  }

  /**
   * Only the loading dialog is dismissed, so the user stays on the screen and can confirm again.
   */
  public void uploadGoogleAssessmentErr(int errCode) {
    dismissLoadingDialog();
  }

  public void uploadGoogleAssessmentException(String msg, Throwable e) {
    dismissLoadingDialog();
  }

  /**
   * Sets RESULT_OK and finishes however the dialog is dismissed; the flag it passes back is still
   * false here, since only a successful submit sets it.
   */
  private void showExchangeExpiredDialog() {
    TextDialog dialog = new TextDialog(this);
    dialog.setMessage(2131951938);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        Intent intent = new Intent();
        intent.putExtra("isShowExchangeCheckProgressDialog", isShowExchangeCheckProgressDialog);
        setResult(Activity.RESULT_OK, intent);
        finish();
      }
    });
    dialog.show();
  }

  /**
   * Closes the screen on dismiss, returning RESULT_OK along with the review-dialog flag set by
   * submitExchangeGoods.
   */
  private void showExchangeSuccessDialog() {
    TextDialog dialog = new TextDialog(this);
    dialog.setMessage(2131951933);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        Intent intent = new Intent();
        intent.putExtra("isShowExchangeCheckProgressDialog", isShowExchangeCheckProgressDialog);
        setResult(Activity.RESULT_OK, intent);
        finish();
      }
    });
    dialog.show();
  }

  /**
   * ViewStub.inflate works only once, so later calls just make the view visible; the catch covers
   * a stub that is already inflated and no longer has a parent.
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
   * The dialog cannot be cancelled, so only its buttons close it: confirm keeps the user here, and
   * cancel finishes the screen. The isShowing check stops repeated back presses from stacking it.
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

  @Override
  protected void onDestroy() {
    // Cancelling the timer stops onTick and onFinish from updating views after the activity is
    // destroyed.
    super.onDestroy();
    if (mExchangeCountDownTimer != null) {
      mExchangeCountDownTimer.cancel();
      mExchangeCountDownTimer = null;
    }
  }
}
