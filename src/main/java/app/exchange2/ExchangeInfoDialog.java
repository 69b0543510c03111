/*
 * A dialog for exchange details with a fixed theme and layout. All of its views are looked up in
 * the constructor, so callers can fill it through setters right after building it and then show
 * it. The setters change only text, visibility, icons and click listeners. Empty tips hide their
 * row, the extra row appears only after setExtraText, and the title uses either a points or a
 * diamonds icon with a matching type label.
 */
package app.exchange2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevo.money.duit.R;

public class ExchangeInfoDialog extends Dialog {
    private Context mContext;
    private TextView mTxtTip;
    private TextView mTxtContent;
    private TextView mTxtMessage;
    private TextView mTxtExtra;
    private TextView mTxtFooter;
    private LinearLayout mLlButtons;
    private LinearLayout mLlExtra;
    private Button mBtnSecondary;
    private Button mBtnPrimary;
    private TextView mTxtExtraText;
    private TextView mTvTitle;
    private TextView mTvPointType;
    private View mViewDivider;
    private View mViewExtraDivider;

    public ExchangeInfoDialog(Context context) {
        super(context, 2132017477);
        mContext = context;

        // Runs inside the constructor, so every view field is set before any setter can be called.
        initView();
    }

    private void initView() {
        setContentView(2131558512);
        mTvTitle = findViewById(R.id.tv_title);
        mTvPointType = findViewById(R.id.tv_point_type);
        mTxtMessage = findViewById(R.id.txt_message);
        mTxtExtra = findViewById(R.id.txt_description);
        mTxtFooter = findViewById(R.id.txt_footer);
        mBtnPrimary = findViewById(R.id.btnPositive);
        mBtnSecondary = findViewById(R.id.btnNegative);
        mTxtTip = findViewById(R.id.message_tip);
        mLlButtons = findViewById(R.id.ll_buttons);
        mViewDivider = findViewById(R.id.horizontal_divider);
        mTxtContent = findViewById(R.id.message_content);
        mLlExtra = findViewById(R.id.ll_extra);
        mTxtExtraText = findViewById(R.id.vpn_extra_text);
        mViewExtraDivider = findViewById(R.id.tv_extra_divider);
    }

    public void setContent(String content) {
        mTxtContent.setText(content);
    }

    public void setTip(String tip) {
        // An empty or null tip hides the row; a later non-empty tip sets the text but does not
        // make the row visible again.
        if (TextUtils.isEmpty(tip)) {
            mTxtTip.setVisibility(View.GONE);
        } else {
            mTxtTip.setText(tip);
        }
    }

    public void setMessage(String message) {
        mTxtMessage.setText(message);
    }

    /**
     * The buttons and the divider above them are always shown or hidden together.
     */
    public void setButtonsVisible(boolean visible) {
        mLlButtons.setVisibility(visible ? View.VISIBLE : View.GONE);
        mViewDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only attaches the listener; this dialog does not dismiss itself here, so closing is left to
     * the listener.
     */
    public void setSecondaryClickListener(View.OnClickListener listener) {
        mBtnSecondary.setOnClickListener(listener);
    }

    public void setPrimaryClickListener(View.OnClickListener listener) {
        mBtnPrimary.setOnClickListener(listener);
    }

    /**
     * The extra row and its divider become visible only here, and no setter hides them again.
     */
    public void setExtraText(String extraText) {
        mTxtExtraText.setText(extraText);
        mLlExtra.setVisibility(View.VISIBLE);
        mViewExtraDivider.setVisibility(View.VISIBLE);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void setPointTitle(String mPointTitle) {
        Drawable drawable = mContext.getResources().getDrawable(2131231334);
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mTvTitle.setCompoundDrawablePadding(5);

        mTvTitle.setText(mPointTitle);

        mTvPointType.setText(mContext.getString(2131951931));
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void setDiamondTitle(String mDiamondTitle) {
        Drawable drawable = mContext.getResources().getDrawable(2131231336);
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mTvTitle.setCompoundDrawablePadding(5);

        mTvTitle.setText(mDiamondTitle);

        mTvPointType.setText(mContext.getString(2131951935));
    }

    /**
     * Writes the description view, which is separate from the extra row that setExtraText fills.
     */
    public void setExtraInfo(String mExtraInfo) {
        mTxtExtra.setText(mExtraInfo);
    }

    public void setFooter(String footer) {
        mTxtFooter.setText(footer);
    }
}
