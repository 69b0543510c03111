package app.ui.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * The {@link View.OnTouchListener} that is used to detect touches that are outside of the dialog.
 * If a touch is detected outside of the dialog, the event is forwarded to the dialog.
 *
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DialogOutsideTouchListener implements View.OnTouchListener {
  @NonNull
  private final Dialog dialog;

  private final int insetLeft;
  private final int insetTop;
  private final int touchSlop;

  /**
   * Only the left and top insets are kept because they shift the content's origin; the content's
   * size comes from the view itself.
   */
  public DialogOutsideTouchListener(@NonNull Dialog dialog, @NonNull Rect backgroundInsets) {
    this.dialog = dialog;
    this.insetLeft = backgroundInsets.left;
    this.insetTop = backgroundInsets.top;

    touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
  }

  @Override
  public boolean onTouch(@NonNull View v, @NonNull MotionEvent motionEvent) {
    // Bounds are recomputed on every touch. Example: insetLeft 24, content left 0 and width 300
    // give a hit area spanning x 24 to 324.
    View contentView = v.findViewById(android.R.id.content);

    int contentLeft = insetLeft + contentView.getLeft();
    int contentRight = contentLeft + contentView.getWidth();
    int contentTop = insetTop + contentView.getTop();
    int contentBottom = contentTop + contentView.getHeight();

    RectF contentRect = new RectF(contentLeft, contentTop, contentRight, contentBottom);

    // Touches inside the content return false so the view handles them normally.
    if (contentRect.contains(motionEvent.getX(), motionEvent.getY())) {
      return false;
    }

    // The dialog receives this copy; the original event is left unchanged.
    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
      cancelEvent.setAction(MotionEvent.ACTION_OUTSIDE);
    }

    // On these versions, the ACTION_OUTSIDE set above is overwritten.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      // Before P, pass the event as ACTION_DOWN.
      cancelEvent.setAction(MotionEvent.ACTION_DOWN);
      // Move the event just beyond the window touch slop so it lands outside the dialog.
      cancelEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
    }

    // Let the dialog handle the touch that happened outside of its content.
    v.performClick();
    return dialog.onTouchEvent(cancelEvent);
  }
}
