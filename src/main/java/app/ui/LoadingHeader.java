/*
 * Provides a SmartRefreshLayout pull-to-refresh header that shows the same loading gif as the
 * footer. Pulling down and refreshing resume the animation, and LoadFinish or onFinish pauses it.
 * Unlike the footer it has no no-more-data flag, so every state change is acted on. The drag,
 * color and horizontal callbacks are left empty.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solnevo.money.duit.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class LoadingHeader extends LinearLayout implements RefreshHeader {

	private GifView gifView;

	public LoadingHeader(Context context) {

		this(context, null);
	}

	public LoadingHeader(Context context, @Nullable AttributeSet attrs) {

		this(context, attrs, 0);
	}

	public LoadingHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

		super(context, attrs, defStyleAttr);
		View contentView = inflate(context, R.layout.loading, this);
		gifView = (GifView) contentView.findViewById(R.id.gv_loading);
	}

	@NonNull
	@Override
	public View getView() {
		return this;
	}

	@NonNull
	@Override
	public SpinnerStyle getSpinnerStyle() {
		// The header slides with the content rather than staying fixed during the drag.
		return SpinnerStyle.Translate;
	}

	@Override
	public void setPrimaryColors(int... colors) {}

	@Override
	public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

	}

	@Override
	public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

	}

	@Override
	public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

	}

	@Override
	public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

	}

	@Override
	public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
		// Once the refresh completes, this pause is what stops the animation, because the switch
		// below does not react to a refresh-finish state.
		gifView.pause();
		return 0;
	}

	@Override
	public boolean isSupportHorizontalDrag() {
		return false;
	}

	@Override
	public void onHorizontalDrag(float percentX, int offsetX, int offsetY) {

	}

	@Override
	public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
			@NonNull RefreshState newState) {

		// Any state not listed, including release and refresh finish, leaves the gif as it is.
		switch (newState) {
		case PullDownToRefresh:
			gifView.resume();
			gifView.setGifResource(R.drawable.anim_loading_down);
			break;
		case Refreshing:
			gifView.resume();
			gifView.setGifResource(R.drawable.anim_loading_down);
			break;
		// LoadFinish is a load-more state, so the header pauses on it only if the layout sends it
		// to the header.
		case LoadFinish:
			gifView.pause();
			break;
		}

	}
}
