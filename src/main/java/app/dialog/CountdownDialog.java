/*
 * Shows a non-cancelable dialog that counts down a given number of seconds and dismisses itself
 * when the timer finishes. On each tick it rewrites its message with the caller's highlighted text
 * and the remaining time. The close view and onFinish both dismiss, cancel and null out the shared
 * timer field, so whichever comes first stops further ticks. The header image and one spacing rule
 * depend on whether AppInfo reports the language "in".
 */
package app.dialog;

import com.solnevo.money.duit.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseActivity;
import app.util.TimeFormatUtils;
import app.util2.AppInfo;

public class CountdownDialog extends Dialog {

    private Context context;
    private TextView messageView;
    private CountDownTimer timer;
    private String message;

    /**
     * Each call stores the message and puts into the timer field a newly started CountDownTimer of
     * seconds * 1000 ms that ticks every 1000 ms. For example, seconds = 90 gives 90000 ms.
     */
    public void startCountdown(String message, long seconds) {

        this.message = message;

        timer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long l) {
                buildMessage(TimeFormatUtils.formatDurationHms(l));
            }

            @Override
            public void onFinish() {
                // The dismiss call is guarded so that an exception thrown there is printed instead
                // of escaping the timer callback.
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        }.start();
    }

    public CountdownDialog(@NonNull Context context) {
        super(context, R.style.AppTheme);

        this.context = context;

        setContentView(R.layout.countdown_dialog);
        // Neither back presses nor outside touches close it; of its own controls, only the close
        // view or the end of the countdown does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        messageView = findViewById(R.id.countdown_message);
        findViewById(R.id.close)
                .setOnClickListener(v -> {
                    dismiss();
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                });
        // Region-specific header image
        ImageView icon = findViewById(R.id.header);
        if (AppInfo.getLanguage().equalsIgnoreCase("in") ) {
            icon.setImageResource(R.drawable.kycv_header_in);

        }else
            icon.setImageResource(R.drawable.kycv_header);
    }

    /**
     * Rebuilds the whole text on every tick in this order: first-part string, the stored message,
     * second-part string, the time, third-part string. The message and the time are both bold and
     * in the theme main color. Each span covers 0 to length, so an empty message or time just adds
     * no styled text.
     */
    private void buildMessage(String time) {
        messageView.setText(R.string.countdown_message_first_part);
        messageView.append(" ");

        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.es_theme_main_color)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageView.append(spannableString);
        // For language "in" no space follows the message, so the second part joins it directly.
        if (!AppInfo.getLanguage().equalsIgnoreCase("in") ) {
                                    messageView.append(" ");



        }
        messageView.append(context.getString(R.string.countdown_message_second_part));
        messageView.append(" ");
        spannableString = new SpannableString(time);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.es_theme_main_color)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.append(spannableString);
        messageView.append(context.getString(R.string.countdown_message_third_part));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Needs a BaseActivity context, or the cast throws on start.
        WindowManager wm = ((BaseActivity) context).getWindowManager();
        wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        getWindow().setAttributes(lp);
    }
}
