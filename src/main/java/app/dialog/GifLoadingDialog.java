package app.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.solnevo.money.duit.R;

/**
 * The loading indicator shown over a screen while a request runs.
 */
public class GifLoadingDialog extends Dialog {
    public GifLoadingDialog(Activity activity) {
        super(activity, R.style.AppTheme);
        setContentView(R.layout.dialog_gif_loading);
    }
}
