/*
 * Shows the result of an exchange in dialog_exchange_result, with a message, a value, a left-hand
 * label, an action text, a note and an optional hint. The constructor inflates the layout and
 * caches every view, so each setter is a direct write into one of them. showSuccess and
 * showFailure set the message together with an up or down icon and the recover or deduct title.
 * Button handlers come from the caller, and the dialog never closes itself on a click.
 */
package app.exchange2;

import com.solnevo.money.duit.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ResultDialog extends Dialog {

    /**
     * Kept only so showSuccess and showFailure can load drawables and strings.
     */
    private Context context;
    private TextView titleLabel;
    private TextView messageText;
    private TextView valueText;
    private TextView leftText;
    private TextView actionText;
    private TextView noteText;
    private TextView hintText;
    private Button confirmButton;
    private Button cancelButton;

    public ResultDialog(Context context) {
        super(context, R.style.FrameDialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_exchange_result);
        this.titleLabel = (TextView) findViewById(R.id.exchange_label);
        this.messageText = (TextView) findViewById(R.id.result_msg_text);
        this.valueText = (TextView) findViewById(R.id.result_value_text);
        this.leftText = (TextView) findViewById(R.id.result_left_text);
        this.actionText = (TextView) findViewById(R.id.result_action_text);
        this.confirmButton = (Button) findViewById(R.id.confirm_btn);
        this.cancelButton = (Button) findViewById(R.id.cancel_btn);
        this.hintText = (TextView) findViewById(R.id.tip_text);
        this.noteText = (TextView) findViewById(R.id.result_note_text);
    }

    /**
     * Empty or null hides the tip. Later non-empty hints set the text but leave a hidden tip
     * hidden.
     */
    public void setHint(String hint) {
        if (TextUtils.isEmpty(hint)) {
            this.hintText.setVisibility(View.GONE);
        } else {
            this.hintText.setText(hint);
        }
    }

    public void setNote(String note) {
        this.noteText.setText(note);
    }

    /**
     * Replaces any earlier handler. Closing the dialog is up to the handler.
     */
    public void setCancelListener(View.OnClickListener listener) {
        this.cancelButton.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmButton.setOnClickListener(listener);
    }

    public void setAction(String action) {
        this.actionText.setText(action);
    }

    /**
     * Success pairs the up icon with the recover label and failure pairs the down icon with the
     * deduct label. Whichever is called last decides what is shown.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void showSuccess(String message) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.item_total_charge_up);
        this.messageText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        this.messageText.setCompoundDrawablePadding(5);
        this.messageText.setText(message);
        this.titleLabel.setText(context.getString(R.string.txt_exchange_changes_recover));
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void showFailure(String message) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.item_total_charge_down);
        this.messageText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        this.messageText.setCompoundDrawablePadding(5);
        this.messageText.setText(message);
        this.titleLabel.setText(context.getString(R.string.txt_exchange_changes_deduct));
    }

    /**
     * setLeftText and setValue write two separate views, and nothing here joins their texts.
     */
    public void setLeftText(String label) {
        this.leftText.setText(label);
    }

    public void setValue(String value) {
        this.valueText.setText(value);
    }
}
