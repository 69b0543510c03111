package app.feedback4;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solnevo.money.duit.R;

import app.dialog.TwoButtonDialog;

/**
 * Asks whether to leave the form and drop the unsent feedback: "Leave" is yes, "Stay" is no. The
 * listeners do not dismiss the dialog.
 */
public class ConfirmDialog extends TwoButtonDialog {

    public ConfirmDialog(Context context) {
        super(context);
        setTitleText(context.getString(R.string.feedback_leave_title));
        setMessage(context.getString(R.string.feedback_leave_message));
        ((TextView) findViewById(R.id.left_button)).setText(R.string.stay);
        ((TextView) findViewById(R.id.right_button)).setText(R.string.leave);
    }

    public void setOnYesClickListener(View.OnClickListener listener) {
        setRightListener(listener);
    }

    public void setOnNoClickListener(View.OnClickListener listener) {
        setLeftListener(listener);
    }
}
