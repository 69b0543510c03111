/*
 * Computes a dialog's background insets from MaterialAlertDialog style attributes and wraps a
 * drawable with them. getBackgroundInsets reads start, top, end and bottom insets, falling back to
 * Material default dimensions. It then maps start and end to left and right by layout direction.
 * createInsetDrawable applies the resulting Rect's four edges to an InsetDrawable.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.LayoutDirection;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.android.material.R;
import com.google.android.material.internal.x_2;

/** @hide */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DialogInsetsUtils {

  @NonNull
  public static Rect getBackgroundInsets(
      @NonNull Context context, @AttrRes int defStyleAttr, int defStyleRes) {
    TypedArray a =
        x_2.i(
            context, null, R.styleable.MaterialAlertDialog, defStyleAttr, defStyleRes);

    // Each getDimensionPixelSize call returns the attribute in pixels when it is set, and
    // otherwise the matching mtrl_alert_dialog default dimension.
    int backgroundInsetStart =
        a.getDimensionPixelSize(
            R.styleable.MaterialAlertDialog_backgroundInsetStart,
            context
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));

    int backgroundInsetTop =
        a.getDimensionPixelSize(
            R.styleable.MaterialAlertDialog_backgroundInsetTop,
            context
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));

    int backgroundInsetEnd =
        a.getDimensionPixelSize(
            R.styleable.MaterialAlertDialog_backgroundInsetEnd,
            context
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));

    int backgroundInsetBottom =
        a.getDimensionPixelSize(
            R.styleable.MaterialAlertDialog_backgroundInsetBottom,
            context
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));

    // Recycling must come after all four reads, because a TypedArray may not be used once it is
    // recycled.
    a.recycle();

    int insetLeft;
    int insetRight;
    Configuration config = context.getResources().getConfiguration();
    // Start and end swap under right-to-left layout: start 24 and end 8 give left 8 and right 24,
    // while left-to-right gives left 24 and right 8.
    if (config.getLayoutDirection() == LayoutDirection.RTL) {
      insetLeft = backgroundInsetEnd;
      insetRight = backgroundInsetStart;
    } else {
      insetLeft = backgroundInsetStart;
      insetRight = backgroundInsetEnd;
    }

    return new Rect(insetLeft, backgroundInsetTop, insetRight, backgroundInsetBottom);
  }

  @NonNull
  public static InsetDrawable createInsetDrawable(
      @Nullable Drawable drawable,
      @NonNull Rect backgroundInsets) {
    // The Rect already holds absolute left and right edges, so no direction check is needed here.
    return new InsetDrawable(
        drawable,
        backgroundInsets.left,
        backgroundInsets.top,
        backgroundInsets.right,
        backgroundInsets.bottom);
  }
}
