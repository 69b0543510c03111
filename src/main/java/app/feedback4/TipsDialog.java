/*
 * A full-theme dialog whose icon and text are set from resource ids after it is built.
 */
package app.feedback4;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevo.money.duit.R;

/**
 * A result message with its icon; a tap anywhere or back closes it.
 */
public class TipsDialog extends Dialog {
    private final ImageView iconView;
    private final TextView textView;

    public TipsDialog(Context context) {
        super(context, R.style.AppTheme);
        setContentView(R.layout.dialog_feedback_tips);
        iconView = findViewById(R.id.img_tips_icon);
        textView = findViewById(R.id.txt_tips_text);
        // The click listener is on the whole root layout, so a tap anywhere dismisses the dialog.
        findViewById(R.id.llayout_tips).setOnClickListener(v -> dismiss());
    }

    /**
     * Both setters take resource ids, not drawables or strings.
     */
    public void setTipIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setTipText(int resId) {
        textView.setText(resId);
    }
}
