package app.dialog;

import android.content.Context;

import com.solnevo.money.duit.R;

/**
 * Tells that the chosen Google account already belongs to another user and asks whether to bind
 * it here anyway. Either button closes the dialog, then calls the listener.
 */
public class ConfirmDialog extends TwoButtonDialog {
    public interface Listener {
        void onConfirm();

        void cancel();
    }

    public ConfirmDialog(Context context) {
        super(context);
        setTitleText(context.getString(R.string.google_account_bound_elsewhere_title));
        setMessage(context.getString(R.string.google_account_bound_elsewhere_message));
    }

    public void setListener(Listener listener) {
        setRightListener(v -> {
            dismiss();
            listener.onConfirm();
        });
        setLeftListener(v -> {
            dismiss();
            listener.cancel();
        });
    }
}
