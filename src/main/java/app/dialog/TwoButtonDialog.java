/*
 * Shows a themed dialog with a title, a message and two Buttons. The caller supplies the text
 * through setTitleText and setMessage and the click handling through setLeftListener and
 * setRightListener.
 */
package app.dialog;

import com.solnevo.money.duit.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class TwoButtonDialog extends Dialog {
    private TextView titleView, messageView;
    private Button leftButton, rightButton;

    public TwoButtonDialog(@NonNull Context context) {
        super(context, R.style.AppTheme);
        initView();
    }

    private void initView() {
        setContentView(R.layout.two_button_dialog);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        rightButton = findViewById(R.id.right_button);
        leftButton = findViewById(R.id.left_button);
    }

    public void setMessage(String text) {
        messageView.setText(text);
    }

    /**
     * No listener dismisses the dialog on its own; each must call dismiss if the dialog should
     * close, and a button without one does nothing.
     */
    public void setLeftListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }
}
