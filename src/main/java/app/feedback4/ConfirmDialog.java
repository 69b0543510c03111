package app.feedback4;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solnevo.money.duit.R;

/**
 * Asks whether to leave the form and drop the unsent feedback: "Leave" is yes, "Stay" is no. The
 * listeners do not dismiss the dialog.
 */
public class ConfirmDialog extends Dialog {
    private final Button yesButton, noButton;

    public ConfirmDialog(Context context) {
        super(context, R.style.AppTheme);
        setContentView(R.layout.two_button_dialog);
        ((TextView) findViewById(R.id.title)).setText(R.string.feedback_leave_title);
        ((TextView) findViewById(R.id.message)).setText(R.string.feedback_leave_message);
        noButton = findViewById(R.id.left_button);
        noButton.setText(R.string.stay);
        yesButton = findViewById(R.id.right_button);
        yesButton.setText(R.string.leave);
    }

    public void setOnYesClickListener(View.OnClickListener listener) {
        yesButton.setOnClickListener(listener);
    }

    public void setOnNoClickListener(View.OnClickListener listener) {
        noButton.setOnClickListener(listener);
    }
}
