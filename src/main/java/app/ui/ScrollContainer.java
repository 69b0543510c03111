/*
 * Wraps NestedScrollView so that an exception thrown during its size-change handling is printed
 * and swallowed instead of propagating out of layout.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class ScrollContainer extends NestedScrollView {

	public ScrollContainer(@NonNull Context context, @Nullable AttributeSet attrs) {

		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		try {
			super.onSizeChanged(w, h, oldw, oldh);
		}
		catch (Exception ex) {
			// The size change is still delivered to the caller; only the stack trace is logged.
			ex.printStackTrace();
		};
	}
}
