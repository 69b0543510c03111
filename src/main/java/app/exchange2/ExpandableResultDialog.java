/*
 * Shows the outcome of a points change in a dialog whose texts, icon and button actions all come
 * from the caller. The constructor inflates dialog_exchange_expandable_result and caches its
 * views, so every setter can write to one view at any time afterwards. showSuccess and showFailure
 * set the message with an up or down icon plus the matching label string. Button clicks go
 * straight to the listeners passed in, and nothing here dismisses the dialog, so those listeners
 * have to do it.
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

public class ExpandableResultDialog extends Dialog {

    /**
     * Used only to load the icon and label resources in showSuccess and showFailure.
     */
    private Context context;
    private TextView titleLabel;
    private TextView messageText;
    private TextView valueText;
    private TextView subtitleText;
    private TextView noteText;
    private Button confirmButton;
    private Button cancelButton;
    private TextView hintText;
    private LinearLayout footerLayout;
    private LinearLayout detailLayout;
    private View detailView;


    public ExpandableResultDialog(Context context) {
        super(context, R.style.FrameDialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_exchange_expandable_result);
        this.messageText = (TextView) findViewById(R.id.change_msg_text);
        this.titleLabel = (TextView) findViewById(R.id.exchange_label);
        this.valueText = (TextView) findViewById(R.id.expand_value_text);
        this.subtitleText = (TextView) findViewById(R.id.change_action_text);
        this.noteText = (TextView) findViewById(R.id.change_note_text);
        this.confirmButton = (Button) findViewById(R.id.confirm_btn);
        this.cancelButton = (Button) findViewById(R.id.cancel_btn);
        this.hintText = (TextView) findViewById(R.id.tip_text);
        this.footerLayout = (LinearLayout) findViewById(R.id.footer_layout);
        this.detailLayout = (LinearLayout) findViewById(R.id.detail_layout);
        // detail_layout and detail_div are toggled together by setDetailVisible.
        this.detailView = findViewById(R.id.detail_div);
    }

    /**
     * An empty or null hint hides the tip view. A non-empty hint only sets the text and leaves
     * visibility as it is, so a hint hidden once stays hidden on this instance.
     */
    public void setHint(String hint) {
        if (TextUtils.isEmpty(hint)) {
            this.hintText.setVisibility(View.GONE);
        } else {
            this.hintText.setText(hint);
        }
    }

    public void setSubtitle(String content) {
        this.subtitleText.setText(content);
    }

    public void setDetailVisible(boolean detailVisible) {
        this.detailLayout.setVisibility(detailVisible ? View.VISIBLE : View.GONE);
        this.detailView.setVisibility(detailVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the cancel button's click handler. The dialog stays open unless the handler
     * dismisses it.
     */
    public void setCancelListener(View.OnClickListener listener) {
        this.cancelButton.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmButton.setOnClickListener(listener);
    }

    public void setNote(String note) {
        this.noteText.setText(note);
    }

    /**
     * Success uses the up icon with the recover label and failure uses the down icon with the
     * deduct label, the same pairs ExchangeDetailDialog uses for points. Calling one after the
     * other fully replaces the earlier icon, text and label.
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

    public void setValue(String changeValue) {
        this.valueText.setText(changeValue);
    }
}
