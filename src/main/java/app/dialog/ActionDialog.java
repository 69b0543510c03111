/*
 * Shows a themed dialog with a body text and a single action view, and sizes its window to 80% of
 * the display width in onStart. Tapping the action dismisses the dialog and then calls the
 * ActionCallback registered through setCallback.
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

public class ActionDialog extends Dialog {

    private Context context;
    private TextView titleView, actionView;
    private ActionCallback callback;

    public ActionDialog(@NonNull Context context) {
        super(context, R.style.AppTheme);

        this.context = context;

        setContentView(R.layout.action_dialog);

        titleView = findViewById(R.id.body);
        actionView = findViewById(R.id.action);


        actionView.setOnClickListener(this::onActionClicked);
    }

    /**
     * With no callback set, a tap neither dismisses nor notifies. Otherwise the dialog closes
     * before onAction runs.
     */
    private void onActionClicked(View v) {
        if(callback != null) {
            dismiss();
            callback.onAction();
        }
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The cast requires the dialog to be built with a BaseActivity context, or starting it
        // throws ClassCastException.
        WindowManager wm = ((BaseActivity) context).getWindowManager();
        wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is truncated to an int, e.g. a 1080-pixel display gives (int)(1080 * 0.8) =
        // 864.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        getWindow().setAttributes(lp);
    }

    public interface ActionCallback {
        void onAction();
    }
}
