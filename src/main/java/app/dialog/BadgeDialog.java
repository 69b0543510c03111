package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.solnevo.money.duit.R;

/**
 * A refusal notice with one button. The type picks the message: 1 VPN or proxy on, 2 the device
 * or account has reached its limit, 3 the account is restricted, 4 developer mode on.
 */
public class BadgeDialog extends Dialog {
    private static final int[] MESSAGES = {R.string.badge_vpn, R.string.badge_limit, R.string.badge_restricted,
            R.string.badge_developer_mode};
    private DeveloperModeListener mListener;

    public interface DeveloperModeListener {
        default void onConfirm() {
        }

        default void onDismiss() {
        }
    }

    public BadgeDialog(Context context, int type) {
        super(context, R.style.AppTheme);
        setContentView(R.layout.dialog_badge);
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_badge_message)).setText(MESSAGES[Math.max(0, Math.min(type, MESSAGES.length) - 1)]);
        findViewById(R.id.btn_badge_confirm).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onConfirm();
            }
        });
        setOnDismissListener(d -> {
            if (mListener != null) {
                mListener.onDismiss();
            }
        });
    }

    public void setListener(DeveloperModeListener listener) {
        mListener = listener;
    }
}
