package app.dialog;

import android.content.Context;

import com.solnevo.money.duit.R;

import app.user2.InterstitialAd;

/**
 * The in-house interstitial whose task the user has not finished: asks the user to go on with the
 * task. Either button closes the dialog, then calls the listener; closing passes the interstitial's
 * rule id.
 */
public class InviteRewardDialog extends TwoButtonDialog {
    public interface Listener {
        void onClose(String itfId);

        void onConfirm(InterstitialAd interstitialAd);
    }

    public InviteRewardDialog(Context context, InterstitialAd interstitialAd, Listener listener) {
        super(context);
        setTitleText(context.getString(R.string.interstitial_incomplete_task_title));
        setMessage(context.getString(R.string.interstitial_incomplete_task_message));
        setRightListener(v -> {
            dismiss();
            listener.onConfirm(interstitialAd);
        });
        setLeftListener(v -> {
            dismiss();
            listener.onClose(String.valueOf(interstitialAd.getRule().getId()));
        });
    }
}
