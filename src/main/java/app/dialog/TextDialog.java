/*
 * Shows a themed dialog holding one message view, set either from a string resource id or from a
 * String. It has no buttons and adds no dismiss handling of its own.
 */
package app.dialog;

import com.solnevo.money.duit.R;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class TextDialog extends Dialog {

    private TextView messageView;

    public TextDialog(@NonNull Context context) {
        super(context, R.style.AppTheme);
        initView();
    }

    private void initView() {
        setContentView(R.layout.text_dialog);
        messageView = findViewById(R.id.text_message);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
