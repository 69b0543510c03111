/*
 * Transparent host activity that shows a reward dialog built from the REWARD_TITLE, REWARD_CONTENT
 * and REWARD_TYPE extras. The dialog cannot be cancelled by back or outside touch, so its close
 * button is the only exit. That button dismisses the dialog, logs a close event to analytics and
 * finishes the activity. A null REWARD_TYPE means no dialog is built and the activity is not
 * finished.
 */
package app.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.solnevo.money.duit.R;
import app.ui.ShareDialog;
import app.util.AnalyticsHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class RewardDialogActivity extends Activity {

    private Context context;
    private ShareDialog dialog;
    private String rewardTitle;
    private String rewardContent;
    private String rewardType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_dialog);
        context = this;
        if (getIntent() != null) {
            rewardTitle = getIntent().getStringExtra("REWARD_TITLE");
            rewardContent = getIntent().getStringExtra("REWARD_CONTENT");
            rewardType = getIntent().getStringExtra("REWARD_TYPE");
            // Any exception from building or showing the dialog is caught and only its message is
            // logged to Crashlytics.
            try {
                showRewardDialog();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
        }
    }

    private void onCloseClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
        Bundle data = new Bundle();
        data.putString("module", "main");
        data.putString("event_type", "click");
        AnalyticsHelper.getInstance().logEvent("reward_closewindow", data);
        // Finishing here ends the activity, because the dialog is its only content.
        finish();
    }

    private void showRewardDialog() {
        // REWARD_TYPE is only checked for presence; its value does not change the dialog.
        if (rewardType == null) {
            return;
        }
        RewardDialogActivity activity = this;
        dialog = new ShareDialog.ShareDialogBuilder(this)
                .setContentView(R.layout.dialog_get_reward_point_layout)
                .setText(R.id.txt_reward_point_title, rewardTitle)
                .setText(R.id.txt_reward_point_content, rewardContent)
                .setImageResource(R.id.img_reward_point_background, R.drawable.img_reward_available)
                .setOnClickListener(R.id.btn_close_window, view -> activity.onCloseClick(view))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create();
        dialog.show();
    }
}
