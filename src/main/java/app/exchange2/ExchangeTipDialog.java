/*
 * A dialog whose one wired view opens the usage access settings and which widens itself to 80% of
 * the screen when shown. The context must be both a TaskNavigator (for the click) and a
 * BaseActivity (for onStart); otherwise the casts throw ClassCastException.
 */
package app.exchange2;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solnevo.money.duit.R;

import app.base.BaseActivity;
import app.monitor.UsageAccessHelper;
import app.task.ui.TaskNavigator;

public class ExchangeTipDialog extends Dialog {
    private Context mContext;
    public ExchangeTipDialog(@NonNull Context context) {
        super(context, 2132017477);
        mContext = context;
        setContentView(2131558506);
        TextView tvCongratText = findViewById(R.id.tv_click_confirm);
        tvCongratText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast only when the view is clicked, so a wrong type fails at that
                // moment rather than at construction.
                UsageAccessHelper.startUsageAccessSettings((TaskNavigator) mContext);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager wm = ((BaseActivity) mContext).getWindowManager();

        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // For a screen 1080 px wide this gives 864 px; the cast to int drops any fraction.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        getWindow().setAttributes(p); // 设置生效
    }
}
