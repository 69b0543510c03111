package app.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.config.AppSession;
import app.dialog.GifLoadingDialog;

import app.dialog.TextDialog;
import app.util.AppLog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnevo.money.duit.R;
import com.solnevo.money.duit.background.report.ReportActionHelper;

import java.util.Locale;

public abstract class BaseFragment extends Fragment {

  private Sensor mAngleSensor;
  private SensorEventListener mAngleSensorEventListener;
  private SensorManager mAngleSensorManager;
  private Sensor mCoordinateSensor;
  private SensorEventListener mCoordinateSensorEventListener;
  private SensorManager mCoordinateSensorManager;
  private GifLoadingDialog mLoadingDialog;
  private CountDownTimer mReportXyzCountDown;
  private boolean isFirstLoad = true;
  private boolean isPrepared = false;
  private boolean isVisible = false;
  private String mAngle = "";
  private String mCoordinate = "";
  protected boolean mIsDestroyed;
  private int mMaxReportTimes = 1;
  private int mReportTimes = 0;
  protected int mReportXyzAction = 0;

  private void lazyLoad() {
    if (isVisible && isPrepared && isFirstLoad) {
      lazyLoadData();
      isFirstLoad = false;
    }
  }

  private void reset() {
    mIsDestroyed = false;
  }

  protected abstract void findView(View paramView);

  protected void findViewInternal(View paramView) {
  }

  protected void dismissLoadingDialog() {
    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
      mLoadingDialog.dismiss();
    }
  }

  protected abstract int getContentView();

  protected void goneView(View paramView) {
    if (paramView != null && paramView.getVisibility() != View.GONE) {
      paramView.setVisibility(View.GONE);
    }
  }

  protected abstract void init();

  protected void initInternal() {
    reset();
  }

  protected void lazyLoadData() {
  }

  /**
   * Reporting is driven by two session values: reportTimes is the number of reports and
   * reportInterval is the seconds between ticks. If either is zero, no sensors or timer are
   * started.
   */
  protected void initSensorManager() {
    int reportTimes = AppSession.getInstance().getReportTimes();
    int reportInterval = AppSession.getInstance().getReportInterval();
    if((reportTimes==0) || (reportInterval==0)){
      return;
    }
    mMaxReportTimes = reportTimes;
    // Timer length in seconds. For example, 3 reports every 5 s gives 15, so the timer runs 15000
    // ms and ticks every 5000 ms.
    final int totalTime = reportTimes * reportInterval;
    AppLog.log(
        "reportTimes = " + reportTimes + ", reportInterval = " + reportInterval + ", totalTime = "
            + totalTime);
    mCoordinateSensorManager = (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE);
    mCoordinateSensor = mCoordinateSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

    mCoordinateSensorEventListener = new SensorEventListener() {
      public void onAccuracyChanged(Sensor sensor, int params) {
      }

      @SuppressLint("DefaultLocale")
      @Override
      public void onSensorChanged(SensorEvent event) {
        // Only the first reading after each clear is kept. Later events are ignored until a report
        // empties the string again.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && mCoordinate.equals("")) {
          // Fixed English locale so decimals always use a dot. This keeps the commas as the only
          // separators between x, y and z.
          mCoordinate = String.format(Locale.ENGLISH, "%.2f", + event.values[0]) + ","
              + String.format(Locale.ENGLISH, "%.2f", + event.values[1]) + ","
              + String.format(Locale.ENGLISH, "%.2f", + event.values[2]);
          AppLog.log("mCoordinate : " + mCoordinate);
        }
      }
    };
    mCoordinateSensorManager.registerListener(mCoordinateSensorEventListener, mCoordinateSensor, SensorManager.SENSOR_DELAY_NORMAL);

    mAngleSensorManager = (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE);
    mAngleSensor = mAngleSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    mAngleSensorEventListener = new SensorEventListener() {
      public void onAccuracyChanged(Sensor sensor, int params) {
      }

      @SuppressLint("DefaultLocale")
      @Override
      public void onSensorChanged(SensorEvent event) {
        // Same capture rule as the accelerometer: keep one reading until a report clears it.
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE && mAngle.equals("")) {
          mAngle = String.format(Locale.ENGLISH,"%.2f", + event.values[0]) + ","
              + String.format(Locale.ENGLISH,"%.2f", + event.values[1]) + ","
              + String.format(Locale.ENGLISH,"%.2f", + event.values[2]);
          AppLog.log("mAngle : " + mAngle);
        }
      }
    };
    mCoordinateSensorManager.registerListener(mAngleSensorEventListener, mAngleSensor, SensorManager.SENSOR_DELAY_NORMAL);

    // The null check keeps a second call from starting a parallel timer. onDestroyView nulls it,
    // so a recreated view can start a new one.
    if (mReportXyzCountDown == null) {
      mReportXyzCountDown = new CountDownTimer(totalTime * 1000L, reportInterval * 1000L) {
        public void onFinish() {
          this.cancel();
          // A report is sent only when both readings are present and the report count is below the
          // session limit. Clearing both afterwards lets the listeners capture fresh values for
          // the next tick.
          if (!TextUtils.isEmpty(mCoordinate) && !TextUtils.isEmpty(mAngle) && mReportTimes < mMaxReportTimes) {
            ReportActionHelper.getInstance().reportAction(mCoordinate, mAngle, mReportXyzAction);
            mReportTimes ++;
            mCoordinate = "";
            mAngle = "";
          }
        }

        public void onTick(long param) {
          AppLog.log("onTick : " + param);
          if (!TextUtils.isEmpty(mCoordinate) && !TextUtils.isEmpty(mAngle) && mReportTimes < mMaxReportTimes) {
            ReportActionHelper.getInstance().reportAction(mCoordinate, mAngle, mReportXyzAction);
            mReportTimes ++;
            mCoordinate = "";
            mAngle = "";
          }
        }
      };
      mReportXyzCountDown.start();
    }
  }

  protected void invisibleView(View paramView) {
    if (paramView != null && paramView.getVisibility() != View.INVISIBLE) {
      paramView.setVisibility(View.INVISIBLE);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(getContentView(), null);
  }

  @Override
  public void onDestroyView() {
    // Dismiss before the view goes away so the dialog does not outlive the fragment's window.
    dismissLoadingDialog();
    super.onDestroyView();
    mIsDestroyed = true;
    // Reset the lazy-load flags so a recreated view loads its data again the next time it becomes
    // visible.
    isFirstLoad = true;
    isPrepared = false;
    isVisible = false;
    // Listeners and the timer are released here. Otherwise they keep running and writing fields
    // after the view is gone.
    if (mCoordinateSensorManager != null) {
      mCoordinateSensorManager.unregisterListener(mCoordinateSensorEventListener,
          mCoordinateSensor);
      mCoordinateSensorManager = null;
    }
    if (mAngleSensorManager != null) {
      mAngleSensorManager.unregisterListener(mAngleSensorEventListener,
          mAngleSensor);
      mAngleSensorManager = null;
    }
    if (mReportXyzCountDown != null) {
      mReportXyzCountDown.cancel();
      mReportXyzCountDown = null;
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Base hooks run before the subclass hooks at each stage (find views, init, listeners). This
    // way subclasses can rely on state the base set up.
    findViewInternal(view);
    initInternal();
    registerListenerInternal();
    findView(view);
    init();
    registerListener();
    // Set last so lazyLoadData never runs before views are found and listeners registered.
    // lazyLoad also runs here, so a hint that arrived earlier, or a view recreated while visible,
    // still loads data.
    isPrepared = true;
    isVisible = getUserVisibleHint();
    lazyLoad();
  }

  protected abstract void registerListener();

  protected void registerListenerInternal() {
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    // Reads the stored hint back rather than using the argument, and records visibility for
    // lazyLoad.
    if (getUserVisibleHint()) {
      isVisible = true;
      lazyLoad();
    } else {
      isVisible = false;
    }
  }

  /**
   * Does nothing when the view is destroyed or the activity is missing or finishing. That avoids
   * showing a window on a dead activity.
   */
  protected void showLoadingDialog(boolean cancelable) {
    if (mIsDestroyed) {
      return;
    }
    if (getActivity() == null) {
      return;
    } else {
      if (getActivity().isFinishing()) {
        return;
      }
      // A new dialog is made only when none is showing, so repeated calls do not stack dialogs.
      if ((mLoadingDialog == null || !mLoadingDialog.isShowing())) {
        mLoadingDialog = new GifLoadingDialog(getActivity());
        // When not cancelable, nothing can cancel the dialog. When cancelable, back can cancel it
        // but touching outside cannot.
        if (!cancelable) {
          mLoadingDialog.setCancelable(false);
        } else {
          mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        // Checked again right before show because the state may have changed since the first
        // check.
        if (!mIsDestroyed && getActivity() != null && !getActivity().isFinishing()) {
          mLoadingDialog.show();
        }
      }
    }
  }

  protected void showNetErrDialog() {
    showNetErrDialog(R.string.err_con_exception);
  }

  protected void showToastDialog(int resId) {
    if (mIsDestroyed) {
      return;
    }
    if (getActivity() == null) {
      return;
    } else {
      if (getActivity().isFinishing()) {
        return;
      }
      TextDialog td = new TextDialog(getActivity());
      td.setMessage(resId);
      if (!mIsDestroyed && getActivity() != null && !getActivity().isFinishing()) {
        td.show();
      }
    }
  }

  protected void toast(int resId) {
    toast(resId, Toast.LENGTH_LONG);
  }

  protected void visibleView(View paramView) {
    if (paramView != null && paramView.getVisibility() != View.VISIBLE) {
      paramView.setVisibility(View.VISIBLE);
    }
  }

  protected void showNetErrDialog(int resId) {
    if (mIsDestroyed) {
      return;
    }
    if (getActivity() == null) {
      return;
    } else {
      if (getActivity().isFinishing()) {
        return;
      }
      TextDialog td = new TextDialog(getActivity());
      td.setMessage(resId);
      if (!mIsDestroyed && getActivity() != null && !getActivity().isFinishing()) {
        td.show();
      }
    }
  }

  protected void toast(String msg) {
    if (mIsDestroyed) {
      return;
    }
    if (getActivity() == null) {
      return;
    } else {
      if (getActivity().isFinishing()) {
        return;
      }
      try {
        // Built on the application context so the toast does not depend on the activity's window.
        Toast currentToast = new Toast(getActivity().getApplicationContext());
        final View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.layout_toast, null);
        final TextView show = view.findViewById(R.id.tv_content);
        show.setText(msg);
        currentToast.setView(view);
        currentToast.setDuration(Toast.LENGTH_LONG);
        currentToast.setGravity(Gravity.CENTER, 0, 0);
        currentToast.show();
      } catch (Exception ex) {
        FirebaseCrashlytics.getInstance().log(ex.getMessage());
      }
    }
  }

  protected void showToastDialog(String msg) {
    if (mIsDestroyed) {
      return;
    }
    if (getActivity() == null) {
      return;
    } else {
      if (getActivity().isFinishing()) {
        return;
      }
      TextDialog td = new TextDialog(getActivity());
      td.setMessage(msg);
      if (!mIsDestroyed && getActivity() != null && !getActivity().isFinishing()) {
        td.show();
      }
    }
  }

  protected void toast(int resId, int duration) {
    if (mIsDestroyed) {
      return;
    }
    if (getActivity() == null) {
      return;
    } else {
      if (getActivity().isFinishing()) {
        return;
      }
      try {
        Toast currentToast = new Toast(getActivity().getApplicationContext());
        final View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.layout_toast, null);
        final TextView show = view.findViewById(R.id.tv_content);
        show.setText(resId);
        currentToast.setView(view);
        currentToast.setDuration(duration);
        currentToast.setGravity(Gravity.CENTER, 0, 0);
        currentToast.show();
      } catch (Exception ex) {
        FirebaseCrashlytics.getInstance().log(ex.getMessage());
      }
    }
  }

}
