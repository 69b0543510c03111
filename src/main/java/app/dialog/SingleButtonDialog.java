/*
 * Shows a themed dialog with one confirm view that forwards taps to a ButtonCallback, and sizes
 * its window to 80% of the display width in onStart.
 */
package app.dialog;

import com.solnevo.money.duit.R;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseActivity;

public class SingleButtonDialog extends Dialog {

    private Context context;
    private TextView actionView;
    private ButtonCallback callback;

    public SingleButtonDialog(@NonNull Context context) {
        super(context, R.style.AppTheme);

        this.context = context;

        setContentView(R.layout.single_button_dialog);
        actionView = findViewById(R.id.confirm);
        // The tap does not dismiss the dialog, so the callback must do that. With no callback set,
        // taps are ignored.
        actionView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onAction();
            }
        });
    }

    public void setCallback(ButtonCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requires a BaseActivity context, or the cast throws when the dialog starts.
        WindowManager wm = ((BaseActivity) context).getWindowManager();
        wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        getWindow().setAttributes(lp);
    }

    public interface ButtonCallback {
        void onAction();
    }
}
