/*
 * Base class for the app's screens: onCreate sets the layout and then runs the base hooks and the
 * subclass hooks in a fixed order. onResume may ask the user to turn off developer mode. Guarded
 * helpers show the loading dialog, message dialogs and custom toasts only while the activity is
 * still alive. A subclass can call initSensorManager to report one accelerometer reading and one
 * gyroscope reading at a time on a countdown. onDestroy stops the sensors and the timer and marks
 * the activity as gone.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solnevo.money.duit.R;
import com.solnevo.money.duit.background.report.ReportActionHelper;

import app.config.AppSession;
import app.dialog.BadgeDialog;
import app.dialog.GifLoadingDialog;
import app.dialog.InviteRewardDialog;
import app.dialog.TextDialog;
import app.user2.InterstitialAd;
import app.util.DeviceUtils;
import app.util.PrefsHelper;

import java.util.Locale;

/**
 * The base of the app's screens, the activity form of BaseFragment: the layout from
 * getContentView(), then the base hooks and the subclass hooks for views, set-up and listeners,
 * the loading, message and network-error dialogs, the developer-mode check, and the motion report
 * (BaseFragment's, for screens).
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    /**
     * Set in onDestroy before super.onDestroy, so isGone blocks any dialog or toast requested
     * afterwards.
     */
    protected boolean mIsDestroyed;
    protected View mToolbar;
    private GifLoadingDialog mLoadingDialog;
    private BadgeDialog mDeveloperModeDialog;
    /**
     * Cleared by a subclass through setCheckDeveloperMode to skip the developer-mode check in
     * onResume.
     */
    private boolean mCheckDeveloperMode = true;
    /** The action number sent with each motion report; set before initSensorManager. */
    protected int mReportXyzAction = 0;
    private SensorManager mSensorManager;
    private SensorEventListener mSensorListener;
    private CountDownTimer mReportXyzCountDown;
    /**
     * Each of these is empty until its sensor fires again after a report, so each report pairs
     * fresh readings.
     */
    private String mCoordinate = "";
    private String mAngle = "";
    /**
     * Counts the reports sent; onTick stops sending once this reaches the session's reportTimes.
     */
    private int mReportTimes = 0;

    protected abstract int getContentView();

    protected abstract void findView();

    protected abstract void init();

    protected abstract void registerListener();

    protected void findViewInternal() {
        mToolbar = findViewById(R.id.toolbar);
    }

    protected void initInternal() {
    }

    protected void registerListenerInternal() {
    }

    protected void initImmersionBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getContentView());
        // The base hooks run first, so mToolbar is already found when the subclass's findView,
        // init and registerListener run.
        findViewInternal();
        initInternal();
        registerListenerInternal();
        findView();
        init();
        registerListener();
        initImmersionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screens check developer mode only when the global config disables it for this account.
        if (mCheckDeveloperMode && PrefsHelper.getInstance(this).getBoolean("key_is_disable_developer_mode")) {
            showDisableDeveloperModeDialog();
        }
    }

    /**
     * As BaseFragment's: the session's reportTimes is the number of reports and its reportInterval
     * the seconds between them (either zero: nothing starts). One accelerometer and one gyroscope
     * reading are kept until a tick reports them with mReportXyzAction.
     */
    protected void initSensorManager() {
        final int reportTimes = AppSession.getInstance().getReportTimes();
        int reportInterval = AppSession.getInstance().getReportInterval();
        // A second call while a countdown exists returns here, so the listeners are not registered
        // twice.
        if (reportTimes == 0 || reportInterval == 0 || mReportXyzCountDown != null) {
            return;
        }
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Locale.ENGLISH keeps the decimal point a dot whatever the device locale, for
                // example "0.12,9.81,-0.03".
                String xyz = String.format(Locale.ENGLISH, "%.2f,%.2f,%.2f", event.values[0], event.values[1], event.values[2]);
                // A sensor fills its slot only while the slot is empty, so later events are
                // dropped until a tick sends and clears the pair.
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && mCoordinate.isEmpty()) {
                    mCoordinate = xyz;
                } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE && mAngle.isEmpty()) {
                    mAngle = xyz;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL);
        // With reportTimes 3 and reportInterval 10, the countdown lasts 30000 ms and ticks every
        // 10000 ms. The long literals keep the product from overflowing int.
        mReportXyzCountDown = new CountDownTimer(reportTimes * reportInterval * 1000L, reportInterval * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick with only one reading does nothing, so fewer than reportTimes reports can
                // be sent when a sensor is slow or absent.
                if (!TextUtils.isEmpty(mCoordinate) && !TextUtils.isEmpty(mAngle) && mReportTimes < reportTimes) {
                    ReportActionHelper.getInstance().reportAction(mCoordinate, mAngle, mReportXyzAction);
                    mReportTimes++;
                    mCoordinate = "";
                    mAngle = "";
                }
            }

            @Override
            public void onFinish() {
                // Gives the readings one last chance to be reported when the countdown ends.
                onTick(0);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Unregistering and cancelling here stops sensor events and reports once the screen is
        // gone. Nulling the timer also lets a later initSensorManager call start again.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorListener);
            mSensorManager = null;
        }
        if (mReportXyzCountDown != null) {
            mReportXyzCountDown.cancel();
            mReportXyzCountDown = null;
        }
        // The loading dialog is dismissed before the window goes, since it was shown on this
        // activity.
        dismissLoadingDialog();
        mIsDestroyed = true;
        super.onDestroy();
    }

    public View getToolbar() {
        return mToolbar;
    }

    protected void setCheckDeveloperMode(boolean check) {
        mCheckDeveloperMode = check;
    }

    /** While developer mode is on, asks the user to turn it off; confirming opens its settings. */
    protected void showDisableDeveloperModeDialog() {
        // Returns without a dialog when developer settings are off or the dialog is already up, so
        // repeated resumes show only one.
        if (!DeviceUtils.isDevelopmentSettingsEnabled(this)
                || (mDeveloperModeDialog != null && mDeveloperModeDialog.isShowing())) {
            return;
        }
        mDeveloperModeDialog = new BadgeDialog(this, 4);
        mDeveloperModeDialog.setListener(new BadgeDialog.DeveloperModeListener() {
            @Override
            public void onConfirm() {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
            }
        });
        mDeveloperModeDialog.show();
    }

    /**
     * Both finishing and destroyed count, since a dialog shown on a dying activity can fail.
     */
    private boolean isGone() {
        return mIsDestroyed || isFinishing();
    }

    protected void showLoadingDialog(boolean cancelable) {
        if (isGone() || (mLoadingDialog != null && mLoadingDialog.isShowing())) {
            return;
        }
        mLoadingDialog = new GifLoadingDialog(this);
        // When cancelable is false, neither Back nor a touch outside closes the dialog. When true,
        // Back still closes it but an outside touch does not.
        if (!cancelable) {
            mLoadingDialog.setCancelable(false);
        } else {
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        // Safe to call when nothing is showing, as onDestroy does.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected void showNetErrDialog() {
        showToastDialog(R.string.err_con_exception);
    }

    protected void showNetErrDialog(int resId) {
        showToastDialog(resId);
    }

    protected void showToastDialog(int resId) {
        showToastDialog(getString(resId));
    }

    protected void showInterstitialIncompleteTaskDialog(InterstitialAd interstitialAd, InviteRewardDialog.Listener listener) {
        if (isGone()) {
            return;
        }
        new InviteRewardDialog(this, interstitialAd, listener).show();
    }

    protected void showToastDialog(String msg) {
        if (isGone()) {
            return;
        }
        TextDialog td = new TextDialog(this);
        td.setMessage(msg);
        td.show();
    }

    public void toast(int resId) {
        toast(getString(resId));
    }

    public void toast(String msg) {
        if (isGone()) {
            return;
        }
        // Uses the application context and a custom centred layout, so the toast is not tied to
        // this activity's window.
        Toast toast = new Toast(getApplicationContext());
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_toast, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText(msg);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
