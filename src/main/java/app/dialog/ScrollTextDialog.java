/*
 * Shows a themed dialog with a title, a scrollable body and two buttons whose click handling comes
 * entirely from the caller through setLeftListener and setRightListener. It does not resize its
 * window in onStart.
 */
package app.dialog;

import com.solnevo.money.duit.R;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class ScrollTextDialog extends Dialog {

    private Context context;
    private TextView titleView, bodyView, leftButton, rightButton;

    public ScrollTextDialog(@NonNull Context context) {
        super(context, R.style.AppTheme);
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.scroll_text_dialog);
        titleView = findViewById(R.id.scroll_title);
        bodyView = findViewById(R.id.body);
        rightButton = findViewById(R.id.right_button);
        leftButton = findViewById(R.id.left_button);
        // ScrollingMovementMethod lets the body TextView scroll its own text when it is longer
        // than the view.
        bodyView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void setBody(String body) {
        bodyView.setText(body);
    }

    /**
     * Neither button dismisses by itself; the listener must call dismiss if the dialog should
     * close.
     */
    public void setLeftListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }
}
