/*
 * Shows a themed dialog with a title view and a close image. Close dismisses it, taps on the title
 * go to a caller-supplied listener, and onStart sizes the window to 80% of the display width.
 */
package app.dialog;

import com.solnevo.money.duit.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseActivity;

public class TitledDialog extends Dialog {
    private TextView titleView;
    private ImageView closeButton;
    private Context context;

    public TitledDialog(@NonNull Context context) {
        super(context, R.style.AppTheme);
        // setContentView runs before the findViewById calls, which find nothing until the layout
        // is set.
        setContentView(R.layout.titled_dialog);
        this.context = context;
        titleView = findViewById(R.id.title_text);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(v -> dismiss());
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Needs a BaseActivity context, or the cast throws when the dialog starts.
        WindowManager wm = ((BaseActivity) context).getWindowManager();
        wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        getWindow().setAttributes(lp);
    }
}
