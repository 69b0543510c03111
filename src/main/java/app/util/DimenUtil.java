package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Sizes in pixels from dp, and the screen's width.
 */
public class DimenUtil {
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Whether the touch falls inside the view's bounds on screen grown by the given margins.
     */
    public static boolean isTouchNearView(View view, MotionEvent ev, int marginX, int marginY) {
        Rect r = new Rect();
        view.getGlobalVisibleRect(r);
        r.inset(-marginX, -marginY);
        return r.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
