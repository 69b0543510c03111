/*
 * Shows a themed dialog with a body text and one action view, and onStart sizes the window to 80%
 * of the display width. The caller sets the text with setTitleText and handles the action through
 * a raw click listener.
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

public class InfoDialog extends Dialog {

    private Context context;
    private TextView titleView, actionView;

    public InfoDialog(@NonNull Context context) {
        super(context, R.style.AppTheme);

        this.context = context;

        setContentView(R.layout.info_dialog);

        titleView = findViewById(R.id.body);
        actionView = findViewById(R.id.action);
    }

    /**
     * The listener replaces the view's click handling entirely, so it must call dismiss itself if
     * the dialog should close; none is set by default.
     */
    public void setActionListener(View.OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager wm = ((BaseActivity) context).getWindowManager();
        wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        getWindow().setAttributes(lp);
    }
}
