/*
 * Builds dialogs from a layout id: ShareDialogBuilder records texts, image resources and click
 * listeners keyed by view id, then create() inflates the layout, applies each recorded entry to
 * its view and sets up a title-less dialog with a transparent window. The static create method
 * uses the builder for the reward pop-up, wiring its close and check buttons.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevo.money.duit.R;

/**
 * A dialog on a caller's layout: ShareDialogBuilder fills its texts and images and binds its
 * buttons by view id. The listeners do not dismiss the dialog; callers do that themselves.
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context) {
        super(context);
        // The no-title feature must be requested before any content is set, which is why it
        // happens in the constructor, ahead of the builder's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The reward pop-up: title, content and the reward picture (1 points, otherwise tokens). Both
     * buttons close it first; the check button shows only with an action listener.
     */
    public static ShareDialog create(Context context, String title, String content, int rewardType,
                                     View.OnClickListener closeListener, View.OnClickListener actionListener) {
        // A one-slot array lets the click lambdas reach a dialog that is created only after they
        // are registered; they run on click, by which time the slot is filled.
        ShareDialog[] dialog = new ShareDialog[1];
        // Reward type 1 shows the available-reward picture; any other value shows the token
        // picture.
        ShareDialogBuilder builder = new ShareDialogBuilder(context)
                .setContentView(R.layout.dialog_get_reward_point_layout)
                .setText(R.id.txt_reward_point_title, title)
                .setText(R.id.txt_reward_point_content, content)
                .setImageResource(R.id.img_reward_point_background,
                        rewardType == 1 ? R.drawable.img_reward_available : R.drawable.img_reward_token)
                .setOnClickListener(R.id.btn_close_window, v -> {
                    dialog[0].dismiss();
                    if (closeListener != null) {
                        closeListener.onClick(v);
                    }
                });
        if (actionListener != null) {
            builder.setOnClickListener(R.id.btn_reward_check, v -> {
                dialog[0].dismiss();
                actionListener.onClick(v);
            });
        }
        dialog[0] = builder.create();
        // Hiding happens after create() because the button view exists only once the layout has
        // been inflated into the dialog.
        if (actionListener == null) {
            dialog[0].findViewById(R.id.btn_reward_check).setVisibility(View.GONE);
        }
        return dialog[0];
    }

    public static class ShareDialogBuilder {
        private final Context context;
        private int layoutId;
        /**
         * Entries are keyed by view id, so setting the same id twice keeps only the later value.
         */
        private final SparseArray<CharSequence> texts = new SparseArray<>();
        private final SparseIntArray images = new SparseIntArray();
        private final SparseArray<View.OnClickListener> listeners = new SparseArray<>();
        /**
         * Both cancel options default to true unless the caller turns them off.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public ShareDialogBuilder(Context context) {
            this.context = context;
        }

        public ShareDialogBuilder setContentView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public ShareDialogBuilder setText(int viewId, CharSequence text) {
            texts.put(viewId, text);
            return this;
        }

        public ShareDialogBuilder setImageResource(int viewId, int resId) {
            images.put(viewId, resId);
            return this;
        }

        public ShareDialogBuilder setOnClickListener(int viewId, View.OnClickListener listener) {
            listeners.put(viewId, listener);
            return this;
        }

        public ShareDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ShareDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public ShareDialog create() {
            ShareDialog dialog = new ShareDialog(context);
            // Every recorded id must exist in this layout, and text and image ids must name a
            // TextView and an ImageView, because each lookup is cast directly.
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            for (int i = 0; i < texts.size(); i++) {
                ((TextView) view.findViewById(texts.keyAt(i))).setText(texts.valueAt(i));
            }
            for (int i = 0; i < images.size(); i++) {
                ((ImageView) view.findViewById(images.keyAt(i))).setImageResource(images.valueAt(i));
            }
            for (int i = 0; i < listeners.size(); i++) {
                view.findViewById(listeners.keyAt(i)).setOnClickListener(listeners.valueAt(i));
            }
            dialog.setContentView(view);
            if (dialog.getWindow() != null) {
                // A transparent window background lets the layout's own shape and corners show in
                // place of the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }
}
