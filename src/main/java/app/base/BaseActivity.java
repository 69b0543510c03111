package app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solnevo.money.duit.R;

import app.dialog.BadgeDialog;
import app.dialog.GifLoadingDialog;
import app.dialog.TextDialog;
import app.util.DeviceUtils;
import app.util.PrefsHelper;

/**
 * The base of the app's screens, the activity form of BaseFragment: the layout from
 * getContentView(), then the base hooks and the subclass hooks for views, set-up and listeners,
 * the loading, message and network-error dialogs, and the developer-mode check.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected boolean mIsDestroyed;
    protected View mToolbar;
    private GifLoadingDialog mLoadingDialog;
    private BadgeDialog mDeveloperModeDialog;
    private boolean mCheckDeveloperMode = true;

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

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        mIsDestroyed = true;
        super.onDestroy();
    }

    protected void setCheckDeveloperMode(boolean check) {
        mCheckDeveloperMode = check;
    }

    /** While developer mode is on, asks the user to turn it off; confirming opens its settings. */
    protected void showDisableDeveloperModeDialog() {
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

    private boolean isGone() {
        return mIsDestroyed || isFinishing();
    }

    protected void showLoadingDialog(boolean cancelable) {
        if (isGone() || (mLoadingDialog != null && mLoadingDialog.isShowing())) {
            return;
        }
        mLoadingDialog = new GifLoadingDialog(this);
        if (!cancelable) {
            mLoadingDialog.setCancelable(false);
        } else {
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
    }

    protected void dismissLoadingDialog() {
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
        Toast toast = new Toast(getApplicationContext());
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_toast, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText(msg);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
