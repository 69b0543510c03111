/*
 * Shows a non-cancelable prize result for a FenreVelReward. bind fills in the image, wallet name
 * and price, then picks the title, subtitle, trophy and detail visibility and the action label
 * from the win flag or, when not won, from the reward type. The action view dismisses and then
 * opens an exchange screen for a win or FenreVelActivity otherwise. Both the action and the close
 * view call the optional PrizeActionListener last. bind must run before the action does anything,
 * since it installs the action listener.
 */
package app.dialog;

import com.solnevo.money.duit.R;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.Player;

import app.base.BaseActivity;
import app.exchange2.ExchangeActivity;
import app.exchange2.ExchangeDetailActivity;
import app.exchange2.ExchangeDetailActivity2;
import app.exchange2.ExchangeDetailActivity3;
import app.exchange2.ExchangeItemDetailActivity;
import app.reward2.FenreVelReward;
import app.util.ImageLoader;
import app.util.StringUtils;

import fenrevel.FenreVelActivity;

import ad.callback.HomeActivity;

public class PrizeDialog extends Dialog {
    private final Context context;

    private final TextView titleView, subtitleView, priceView, nameView, detailView, actionView;
    private final ImageView closeButton, trophyIcon, productImage;
    private PrizeActionListener listener;
    private Player.Listener playerListener;

    public PrizeDialog(@NonNull Context context) {
        super(context, R.style.AppTheme);
        this.context = context;

        setContentView(R.layout.in_prize_dialog);
        // Neither a back press nor an outside touch cancels it; only close and action dismiss it.
        setCancelable(false);

        titleView = findViewById(R.id.prize_title);
        subtitleView = findViewById(R.id.subtitle);
        priceView = findViewById(R.id.price);
        nameView = findViewById(R.id.name);
        productImage = findViewById(R.id.product_image);
        trophyIcon = findViewById(R.id.trophy_icon);
        detailView = findViewById(R.id.description);
        actionView = findViewById(R.id.action);
        closeButton = findViewById(R.id.close);

        // Closing also reports onAction, so the listener cannot tell close from action.
        closeButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onAction();
        });
        playerListener = new Player.Listener() {

        };
    }

    public void bind(FenreVelReward reward) {
        ImageLoader.loadImageWithPlaceholder(context, reward.getItemIcon(), productImage);
        nameView.setText(reward.getWalletName());
        // The amount goes through String.valueOf and StringUtils.trimTrailingZeros and is then
        // formatted with the item unit into the product_price string.
        priceView.setText(context.getString(R.string.product_price, reward.getItemUnit(), StringUtils.trimTrailingZeros(String.valueOf(reward.getAmount()))));

        // Only getWin() == 1 counts as a win; any other value takes the reward-type branch.
        if (reward.getWin() == 1) {
            titleView.setText(R.string.prize_congratulations);
            subtitleView.setVisibility(View.GONE);
            trophyIcon.setVisibility(View.VISIBLE);
            detailView.setVisibility(View.VISIBLE);
            actionView.setText(R.string.exchange_now);
        } else {
            // Types 1 to 4 all show prize received and hide the trophy and detail, differing only
            // in the subtitle, which type 1 hides. Any other type changes none of these views, so
            // the layout defaults or values from an earlier bind remain.
            switch (reward.getRewardType()) {
                case 1:
                    titleView.setText(R.string.prize_received);
                    subtitleView.setVisibility(View.GONE);
                    trophyIcon.setVisibility(View.GONE);
                    detailView.setVisibility(View.GONE);
                    actionView.setText(R.string.go_to_bonus);
                    break;
                case 2:
                    titleView.setText(R.string.prize_received);
                    subtitleView.setText(R.string.prize_received_waiting);
                    subtitleView.setVisibility(View.VISIBLE);
                    trophyIcon.setVisibility(View.GONE);
                    detailView.setVisibility(View.GONE);
                    actionView.setText(R.string.go_to_bonus);
                    break;
                case 3:
                    titleView.setText(R.string.prize_received);
                    subtitleView.setText(R.string.bind_bank_card);
                    subtitleView.setVisibility(View.VISIBLE);
                    trophyIcon.setVisibility(View.GONE);
                    detailView.setVisibility(View.GONE);
                    actionView.setText(R.string.go_to_bonus);
                    break;
                case 4:
                    titleView.setText(R.string.prize_received);
                    subtitleView.setText(R.string.contact_online_check_status);
                    subtitleView.setVisibility(View.VISIBLE);
                    trophyIcon.setVisibility(View.GONE);
                    detailView.setVisibility(View.GONE);
                    actionView.setText(R.string.go_to_bonus);
                    break;
            }
        }

        // Each bind replaces the previous click listener, and the new one captures this reward.
        actionView.setOnClickListener(v -> {
            dismiss();
            if (reward.getWin() == 1) {
                Intent intent;
                // The reward data type picks the screen: types 1, 2 and 4 map to fixed exchange
                // detail screens. Any other type goes to ExchangeActivity when the account type is
                // 6 and to ExchangeDetailActivity otherwise, e.g. type 3 with account type 6 opens
                // ExchangeActivity.
                switch (reward.getRewardData().getType()) {
                    case 1:
                        intent = new Intent(getHostContext(), ExchangeDetailActivity2.class);
                        break;
                    case 2:
                        intent = new Intent(getHostContext(), ExchangeDetailActivity3.class);
                        break;
                    case 4:
                        intent = new Intent(getHostContext(), ExchangeItemDetailActivity.class);
                        break;
                    default:
                        if (reward.getRewardData().getAccountType() == 6) {
                            intent = new Intent(getHostContext(), ExchangeActivity.class);
                            break;
                        } else {
                            intent = new Intent(getHostContext(), ExchangeDetailActivity.class);
                        }
                }
                // Every target gets the goods id, the account type and is_from_cash_prize = 1.
                intent.putExtra("goodsId",
                        reward.getRewardData().getGoodsId());
                intent.putExtra("account_type",
                        reward.getRewardData().getAccountType());
                intent.putExtra("is_from_cash_prize", 1);
                getHostContext().startActivity(intent);
            } else {
                // This path requires the host context to be a HomeActivity; otherwise the cast
                // throws ClassCastException.
                FenreVelActivity.Companion.start((HomeActivity) getHostContext());
            }

            if (listener != null) listener.onAction();
        });
    }

    public void setListener(PrizeActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Needs a BaseActivity context; the window width becomes 80% of the display, e.g. 1080
        // pixels gives 864.
        WindowManager wm = ((BaseActivity) context).getWindowManager();
        wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        getWindow().setAttributes(lp);
    }

    private Context getHostContext() {
        return context;
    }

    public interface PrizeActionListener {
        void onAction();
    }
}
