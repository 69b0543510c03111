package app.dialog;

import com.solnevo.money.duit.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.model.VideoRewardResult;

/**
 * Result of a scratched card: the points and tokens won, a button to watch a video for the bonus
 * (shown when the result asks for a video) and one to go on to the next card. Neither button
 * dismisses the dialog itself; the listener does.
 */
public class StatsDialog extends Dialog {
    private final TextView pointView, tokenView, watchAdView, confirmView;

    public StatsDialog(@NonNull Context context) {
        super(context, R.style.AppTheme);
        setContentView(R.layout.stats_dialog);
        pointView = findViewById(R.id.tv_point);
        tokenView = findViewById(R.id.tv_token);
        watchAdView = findViewById(R.id.tv_watch_ad);
        confirmView = findViewById(R.id.tv_confirm);
    }

    /** Shows the amounts above 0 and routes the two buttons to the listener. */
    public void bind(VideoRewardResult result, Listener listener) {
        pointView.setText("+" + result.getPoint());
        pointView.setVisibility(result.getPoint() > 0 ? View.VISIBLE : View.GONE);
        tokenView.setText("+" + result.getToken());
        tokenView.setVisibility(result.getToken() > 0 ? View.VISIBLE : View.GONE);
        watchAdView.setVisibility(result.getWatchVideo() == 1 ? View.VISIBLE : View.GONE);
        watchAdView.setOnClickListener(v -> listener.onWatchAdClicked());
        confirmView.setOnClickListener(v -> listener.onDismissConfirmed());
    }

    public interface Listener {
        void onWatchAdClicked();

        void onDismissConfirmed();
    }
}
