/*
 * Shows a themed two-choice dialog whose cancel and action views forward taps to a ChoiceCallback
 * set through setCallback. onStart widens the window to 80% of the display width.
 */
package app.dialog;

import com.solnevo.money.duit.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseActivity;

public class ChoiceDialog extends Dialog {

    private Context context;
    private ChoiceCallback callback;

    public ChoiceDialog(@NonNull Context context) {
        super(context, R.style.AppTheme);

        this.context = context;

        setContentView(R.layout.choice_dialog);

        TextView cancelButton = findViewById(R.id.cancel);
        TextView actionView = findViewById(R.id.action);

        cancelButton.setOnClickListener(this::onCancelClicked);
        actionView.setOnClickListener(this::onConfirmClicked);
    }

    /**
     * Neither handler dismisses the dialog, so closing it is left to the callback. With no
     * callback set, taps are ignored.
     */
    private void onCancelClicked(View v) {
        if(callback != null) {
            callback.cancel();
        }
    }

    private void onConfirmClicked(View v) {
        if(callback != null) {
            callback.onConfirm();
        }
    }

    public void setCallback(ChoiceCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Needs a BaseActivity context, because any other Context makes this cast throw when the
        // dialog starts.
        WindowManager wm = ((BaseActivity) context).getWindowManager();
        wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is truncated to an int, e.g. a 720-pixel display gives 576.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        getWindow().setAttributes(lp);
    }

    public interface ChoiceCallback {
        void onConfirm();
        void cancel();
    }
}
