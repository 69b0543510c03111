/*
 * Shows the details of one exchange record in a dialog and reports which button the user pressed.
 * The constructor inflates dialog_exchange_detail and caches every view. After that,
 * bindGoodsDetail, setListener and setDetailVisible only fill or toggle those cached views.
 * bindGoodsDetail copies the fields of an ExchangeDetailEntity into the text views and picks the
 * points label and icon from whichever points value is positive. A click on either button closes
 * the dialog and then calls the matching method of the registered ExchangeDetailListener.
 */
package app.exchange2;

import com.solnevo.money.duit.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.StringUtils;
import model.ExchangeDetailEntity;

/**
 * 兑换详情弹框
 */
public class ExchangeDetailDialog extends Dialog {

    /**
     * The context the dialog was built with, kept so bindGoodsDetail can load strings and
     * drawables.
     */
    private Context context;
    private TextView typeLabel;
    private TextView summaryText;
    private TextView pointsText;
    private TextView nameText;
    private TextView stateText;
    private TextView statusText;
    private TextView timeText;
    private TextView numberText;
    private TextView addressText;
    private TextView remarkText;
    private Button confirmButton;
    private Button cancelButton;
    private LinearLayout detailLayout;
    private View detailView;
    private ExchangeDetailListener listener;

    public ExchangeDetailDialog(@NonNull Context context) {
        super(context, R.style.FrameDialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_exchange_detail);
        this.typeLabel = (TextView) findViewById(R.id.exchange_label);
        this.summaryText = (TextView) findViewById(R.id.summary_text);
        this.pointsText = (TextView) findViewById(R.id.points_text);
        this.nameText = (TextView) findViewById(R.id.exchange_name_text);
        // statusText reads exchange_state_text and stateText reads exchange_status_text.
        // bindGoodsDetail writes the cancel string to the first and getStatusDesc to the second,
        // so it depends on this pairing.
        this.statusText = (TextView) findViewById(R.id.exchange_state_text);
        this.stateText = (TextView) findViewById(R.id.exchange_status_text);
        this.timeText = (TextView) findViewById(R.id.exchange_time_text);
        this.numberText = (TextView) findViewById(R.id.exchange_number_text);
        this.addressText = (TextView) findViewById(R.id.exchange_address_text);
        this.remarkText = (TextView) findViewById(R.id.remark_text);
        this.confirmButton = (Button) findViewById(R.id.confirm_btn);
        this.cancelButton = (Button) findViewById(R.id.cancel_btn);
        // The footer layout and the portable_div view are shown or hidden together by
        // setDetailVisible.
        this.detailLayout = (LinearLayout) findViewById(R.id.footer_layout);
        this.detailView = findViewById(R.id.portable_div);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing and the dialog stays open. dismiss
                // runs before onConfirm, so the dialog is already closing when the listener
                // reacts.
                if (listener != null) {
                    dismiss();
                    listener.onConfirm();
                }
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as confirm: no listener means no dismiss and no callback.
                if (listener != null) {
                    dismiss();
                    listener.cancel();
                }
            }
        });
    }

    /**
     * Recover points take priority over deduct points. For example, recover 0 and deduct 30 shows
     * the deduct label, "-30" and the down icon, while recover 20 and deduct 30 shows the recover
     * label, "-20" and the up icon. Both branches put a minus sign before the number.
     */
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    public void bindGoodsDetail(ExchangeDetailEntity item) {
        // Only status 13 writes the cancel string. For any other status the view keeps its layout
        // text or whatever an earlier bind put there.
        if (item.getStatus() == 13) {
            this.statusText.setText(R.string.txt_exchange_cancel);
        }
        String amount = StringUtils.trimTrailingZeros(String.valueOf(item.getAmount()));
        summaryText.setText(String.format(context.getString(R.string.gh22_will_exchange_amount), amount));
        Drawable drawable = null;
        if (item.getRecoverPoints() > 0) {
            this.typeLabel.setText(context.getString(R.string.txt_exchange_changes_recover));
            this.pointsText.setText("-" + item.getRecoverPoints());
            drawable = context.getResources().getDrawable(R.drawable.item_total_charge_up);
        } else if (item.getDeductPoints() > 0) {
            this.typeLabel.setText(context.getString(R.string.txt_exchange_changes_deduct));
            this.pointsText.setText("-" + item.getDeductPoints());
            drawable = context.getResources().getDrawable(R.drawable.item_total_charge_down);
        }
        // If neither points value is positive, the drawable stays null, which removes any icon,
        // while typeLabel and pointsText keep their earlier text. The padding value is in pixels.
        this.pointsText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        this.pointsText.setCompoundDrawablePadding(5);
        this.nameText.setText(item.getName());
        this.stateText.setText(item.getStatusDesc());
        this.timeText.setText(item.getTime());
        this.numberText.setText(item.getNumber());
        this.addressText.setText(item.getAddress());
        this.remarkText.setText(item.getRemark());
    }

    public void setListener(ExchangeDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Both views switch together, and GONE also frees the space they took.
     */
    public void setDetailVisible(boolean detailVisible) {
        this.detailLayout.setVisibility(detailVisible ? View.VISIBLE : View.GONE);
        this.detailView.setVisibility(detailVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both methods run only when a listener was set, and always after the dialog has been
     * dismissed.
     */
    public interface ExchangeDetailListener {
        public void onConfirm();

        public void cancel();
    }
}
