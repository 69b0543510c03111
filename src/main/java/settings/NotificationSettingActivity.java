/*
 * Screen with one switch for normal notifications, which mirrors the setting into AppSession and
 * into saved preferences. Turning the switch off, pressing back or tapping the back arrow while
 * normal notifications are off, check-in notifications are on and the check-in type is 1 opens a
 * confirm dialog. Confirming turns check-in notifications off and closes with RESULT_OK;
 * cancelling stays on the screen. Every switch change, dialog display and dialog choice is logged
 * through AnalyticsHelper under module account and page systemsetting.
 */
package settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.solnevo.money.duit.R;

import app.base.BaseActivity;
import app.config.AppSession;
import app.dialog.TwoButtonDialog;
import app.util.AnalyticsHelper;
import app.util.PrefsHelper;

public class NotificationSettingActivity extends BaseActivity {
    private Context mContext;
    private LinearLayout mLlayoutBack;
    private Switch mSwitchNormalNotification;

    /**
     * Builds a two-button dialog in which the right button confirms and the left cancels. The
     * popup event is logged after show(), so it is recorded each time the dialog opens.
     */
    private void showConfirmTipsDialog() {
        final TwoButtonDialog twoButtonDialog = new TwoButtonDialog(this);
        twoButtonDialog.setTitleText(getString(R.string.str_title_confirm_notification_setting));
        twoButtonDialog.setMessage(getString(R.string.str_msg_confirm_notification_setting));
        twoButtonDialog.setRightListener(v -> {
            Bundle params = new Bundle();
            params.putString("module", "account");
            params.putString("page", "systemsetting");
            params.putString("action", "setsetting");
            params.putString("event_type", "click");

            AnalyticsHelper.getInstance().logEvent("setting_seccomfirn_yes", params);

            // Writing 0 for check-in to both session and prefs makes the three-part condition
            // false, so later back presses leave without this dialog.
            AppSession.getInstance().setCheckInNotificationSetting(0);
            PrefsHelper.getInstance(NotificationSettingActivity.this).putInt("checkInNotificationSetting", 0);

            twoButtonDialog.dismiss();
            // After confirming, the activity closes at once with RESULT_OK.
            setResult(RESULT_OK);
            finish();
        });
        twoButtonDialog.setLeftListener(v -> {
            Bundle params = new Bundle();
            params.putString("module", "account");
            params.putString("page", "systemsetting");
            params.putString("action", "setsetting");
            params.putString("event_type", "click");

            // Cancel only dismisses; the activity stays open and the switch stays off.
            AnalyticsHelper.getInstance().logEvent("setting_seccomfirn_cancel", params);

            twoButtonDialog.dismiss();
        });

        twoButtonDialog.show();

        Bundle params = new Bundle();
        params.putString("module", "account");
        params.putString("page", "systemsetting");
        params.putString("action", "setsetting");
        params.putString("event_type", "others");

        AnalyticsHelper.getInstance().logEvent("setting_seccomfirn_popup", params);
    }

    /**
     * Sets the switch, session and prefs to the same value, 1 for on and 0 for off. When this runs
     * inside the switch listener, setChecked gets the value the switch already has, and
     * CompoundButton notifies only on a change, so the listener does not fire again.
     */
    private void updateNormalSwitchStatus(boolean isChecked) {
        if (isChecked) {
            mSwitchNormalNotification.setChecked(true);
            AppSession.getInstance().setNormalNotificationSetting(1);
            PrefsHelper.getInstance(mContext).putInt("normal_notification_setting", 1);
        } else {
            mSwitchNormalNotification.setChecked(false);
            AppSession.getInstance().setNormalNotificationSetting(0);
            PrefsHelper.getInstance(mContext).putInt("normal_notification_setting", 0);
        }
    }

    @Override
    protected void findView() {
        mLlayoutBack = (LinearLayout) findViewById(R.id.llayout_back);
        mSwitchNormalNotification = (Switch) findViewById(R.id.notification_switcher_status);
    }

    @Override
    protected void init() {
        // mContext must be set before updateNormalSwitchStatus, which passes it to PrefsHelper.
        // Any stored value other than 1 shows the switch off and writes 0 back to session and
        // prefs.
        mContext = this;

        int normalNotificationSettingStatus = AppSession.getInstance().getNormalNotificationSetting();
        updateNormalSwitchStatus(normalNotificationSettingStatus == 1);
    }

    @Override
    public void onBackPressed() {
        // Same condition as the switch-off and back-arrow paths: check-in notifications on, normal
        // notifications off, check-in type 1. Otherwise the default back handling runs, without
        // setting a result here.
        if (AppSession.getInstance().getCheckInNotificationSetting() == 1
                && AppSession.getInstance().getNormalNotificationSetting() == 0
                && AppSession.getInstance().getCheckInNotificationType() == 1) {
            showConfirmTipsDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void registerListener() {
        mSwitchNormalNotification.setOnCheckedChangeListener(new NotificationSwitchListener());
        mLlayoutBack.setOnClickListener(new BackClickListener());
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_notification_setting;
    }

    private class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the notification switch is handled; other ids fall through with no action.
            switch (buttonView.getId()) {
                case R.id.notification_switcher_status:
                    if (isChecked) {
                        // Each branch logs the click and success events after updating; an
                        // exception anywhere in the block is swallowed and logs the fail event.
                        try {
                            updateNormalSwitchStatus(true);

                            Bundle paramsFitSet1 = new Bundle();
                            paramsFitSet1.putString("module", "account");
                            paramsFitSet1.putString("page", "systemsetting");
                            paramsFitSet1.putString("action", "setsetting");
                            paramsFitSet1.putString("event_type", "click");
                            paramsFitSet1.putString("page_action", "on");
                            paramsFitSet1.putString("request_info", "notification");

                            AnalyticsHelper.getInstance().logEvent("setting_setnotificationway_click", paramsFitSet1);

                            Bundle paramsFitSet2 = new Bundle();
                            paramsFitSet2.putString("module", "account");
                            paramsFitSet2.putString("page", "systemsetting");
                            paramsFitSet2.putString("action", "setsetting");
                            paramsFitSet2.putString("event_type", "click");
                            paramsFitSet2.putString("page_action", "on");
                            paramsFitSet2.putString("request_info", "notification");

                            AnalyticsHelper.getInstance().logEvent("setting_setnotificationway_success", paramsFitSet2);
                        } catch (Exception e) {
                            Bundle paramsFitSet3 = new Bundle();
                            paramsFitSet3.putString("module", "account");
                            paramsFitSet3.putString("page", "systemsetting");
                            paramsFitSet3.putString("action", "setsetting");
                            paramsFitSet3.putString("event_type", "click");
                            paramsFitSet3.putString("page_action", "on");
                            paramsFitSet3.putString("request_info", "notification");

                            AnalyticsHelper.getInstance().logEvent("setting_setnotificationway_fail", paramsFitSet3);
                        }
                    } else {
                        try {
                            updateNormalSwitchStatus(false);

                            Bundle paramsFitSet1 = new Bundle();
                            paramsFitSet1.putString("module", "account");
                            paramsFitSet1.putString("page", "systemsetting");
                            paramsFitSet1.putString("action", "setsetting");
                            paramsFitSet1.putString("event_type", "click");
                            paramsFitSet1.putString("page_action", "off");
                            paramsFitSet1.putString("request_info", "notification");

                            AnalyticsHelper.getInstance().logEvent("setting_setnotificationway_click", paramsFitSet1);

                            Bundle paramsFitSet2 = new Bundle();
                            paramsFitSet2.putString("module", "account");
                            paramsFitSet2.putString("page", "systemsetting");
                            paramsFitSet2.putString("action", "setsetting");
                            paramsFitSet2.putString("event_type", "click");
                            paramsFitSet2.putString("page_action", "off");
                            paramsFitSet2.putString("request_info", "notification");

                            AnalyticsHelper.getInstance().logEvent("setting_setnotificationway_success", paramsFitSet2);
                        } catch (Exception e) {
                            Bundle paramsFitSet3 = new Bundle();
                            paramsFitSet3.putString("module", "account");
                            paramsFitSet3.putString("page", "systemsetting");
                            paramsFitSet3.putString("action", "setsetting");
                            paramsFitSet3.putString("event_type", "click");
                            paramsFitSet3.putString("page_action", "off");
                            paramsFitSet3.putString("request_info", "notification");

                            AnalyticsHelper.getInstance().logEvent("setting_setnotificationway_fail", paramsFitSet3);
                        }
                    }

                    // Runs after the update, so the normal setting already reads 0; turning the
                    // switch off while check-in notifications are on with type 1 therefore opens
                    // the confirm dialog at once.
                    if (!isChecked && AppSession.getInstance().getCheckInNotificationSetting() == 1
                            && AppSession.getInstance().getNormalNotificationSetting() == 0
                            && AppSession.getInstance().getCheckInNotificationType() == 1) {
                        showConfirmTipsDialog();
                    }
                    break;
            }
        }
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llayout_back:
                    // Unlike system back, the back arrow sets RESULT_OK before finishing when no
                    // confirmation is needed.
                    if (AppSession.getInstance().getCheckInNotificationSetting() == 1
                            && AppSession.getInstance().getNormalNotificationSetting() == 0
                            && AppSession.getInstance().getCheckInNotificationType() == 1) {
                        showConfirmTipsDialog();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    }
}
