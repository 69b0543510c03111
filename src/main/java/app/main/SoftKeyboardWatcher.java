/*
 * Detects the soft keyboard appearing or disappearing by watching the window's visible height on
 * every global layout. The first layout only records a baseline height. Later changes larger than
 * 300 px are reported as shown or hidden with their size, and the baseline moves to the new
 * height. Smaller changes are ignored and leave the baseline untouched.
 */
package app.main;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardWatcher {
    private View decorView;
    private SoftKeyboardCallback listener;
    /**
     * Zero means no layout seen yet; afterwards it holds the last height that triggered a
     * callback.
     */
    int previousVisibleHeight;

    public static void register(Activity activity, SoftKeyboardCallback listener) {
        // Construction registers the layout listener on the decor view, and the listener is
        // attached right after construction. No reference needs to be kept by the caller.
        new SoftKeyboardWatcher(activity).setListener(listener);
    }

    public SoftKeyboardWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);
                        int currentVisibleHeight = rect.height();
                        // The first layout only records the baseline, so no callback fires for the
                        // initial size.
                        if (previousVisibleHeight == 0) {
                            previousVisibleHeight = currentVisibleHeight;
                            return;
                        }
                        if (previousVisibleHeight == currentVisibleHeight) {
                            return;
                        }
                        int height = 300;
                        // keyboard is shown
                        if (previousVisibleHeight - currentVisibleHeight > height) {
                            if (listener != null) {
                                listener.onKeyboardShown(previousVisibleHeight - currentVisibleHeight);
                            }
                            previousVisibleHeight = currentVisibleHeight;
                            return;
                        }
                        // keyboard is hidden
                        if (currentVisibleHeight - previousVisibleHeight > height) {
                            if (listener != null) {
                                listener.onKeyboardHidden(currentVisibleHeight - previousVisibleHeight);
                            }
                            previousVisibleHeight = currentVisibleHeight;
                            return;
                        }
                    }
                });
    }

    private void setListener(SoftKeyboardCallback listener) {
        this.listener = listener;
    }


    public interface SoftKeyboardCallback {
        void onKeyboardShown(int keyboardHeightInPx);
        void onKeyboardHidden(int keyboardHeightInPx);
    }
}
