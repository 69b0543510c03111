/*
 * Shows a short exchange result in dialog_simple_exchange_result, using simple_value_text,
 * simple_action_text and simple_note_text for the value, subtitle and note. The constructor
 * inflates the layout and caches the views before any setter can run. showSuccess and showFailure
 * set the message with an up or down icon and the recover or deduct title. Both buttons call only
 * the handlers the caller supplies, and the dialog does not dismiss itself.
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
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleResultDialog extends Dialog {

    /**
     * Only read by showSuccess and showFailure to load the icon and title resources.
     */
    private Context context;
    private TextView messageText;
    private TextView titleLabel;
    private TextView valueText;
    private TextView subtitleText;
    private TextView noteText;
    private Button confirmButton;
    private Button cancelButton;
    private TextView hintText;
    private LinearLayout layout;

    public SimpleResultDialog(Context context) {
        super(context, R.style.FrameDialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_simple_exchange_result);
        this.titleLabel = (TextView) findViewById(R.id.exchange_label);
        this.messageText = (TextView) findViewById(R.id.change_msg_text);
        this.valueText = (TextView) findViewById(R.id.simple_value_text);
        this.subtitleText = (TextView) findViewById(R.id.simple_action_text);
        this.noteText = (TextView) findViewById(R.id.simple_note_text);
        this.confirmButton = (Button) findViewById(R.id.confirm_btn);
        this.cancelButton = (Button) findViewById(R.id.cancel_btn);
        this.hintText = (TextView) findViewById(R.id.tip_text);
        this.layout = (LinearLayout) findViewById(R.id.footer_layout);
    }

    /**
     * Empty or null hides the tip view. A non-empty hint changes only the text, so a tip hidden
     * earlier stays hidden.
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

    public void setValue(String content) {
        this.valueText.setText(content);
    }

    /**
     * The handler replaces any earlier one and must dismiss the dialog if it should close.
     */
    public void setCancelListener(View.OnClickListener listener) {
        this.cancelButton.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmButton.setOnClickListener(listener);
    }

    public void setSubtitle(String content) {
        this.subtitleText.setText(content);
    }

    /**
     * The up icon goes with the recover title and the down icon with the deduct title. The later
     * of showSuccess or showFailure overwrites the earlier one.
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
}
