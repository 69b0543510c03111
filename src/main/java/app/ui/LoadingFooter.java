/*
 * Provides a SmartRefreshLayout load-more footer that shows the shared loading gif. The layout
 * drives it through state changes. Pulling up and loading resume the animation, and a finished
 * load or onFinish pauses it. Once setNoMoreData(true) is received, state changes are ignored and
 * the gif keeps whatever state it last had. Most other callbacks are intentionally empty.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solnevo.money.duit.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class LoadingFooter extends LinearLayout implements RefreshFooter {

	private GifView gifView;
	/**
	 * When true, this blocks every state-driven change to the gif; only onFinish can still pause
	 * it.
	 */
	private boolean noMoreData = false;

	public LoadingFooter(Context context) {

		this(context, null);
	}

	public LoadingFooter(Context context, @Nullable AttributeSet attrs) {

		this(context, attrs, 0);
	}

	public LoadingFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

		super(context, attrs, defStyleAttr);
		// The loading layout is inflated into this view, and its gif view must have the id
		// gv_loading for the cast below.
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
		// With Translate, the footer moves along with the content instead of being stretched or
		// fixed.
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

	/**
	 * Returns 0, so no extra delay is requested before the layout closes the footer.
	 */
	@Override
	public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
		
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
		
		// This check runs before the switch, so after no-more-data is set, even LoadFinish no
		// longer pauses the gif.
		if (noMoreData)
			return;
		
		// The two playing branches do the same thing: resume first, then set the animation
		// resource. States not listed leave the gif unchanged.
		switch (newState) {
		case PullUpToLoad:
			gifView.resume();
			gifView.setGifResource(R.drawable.anim_loading_down);
			break;
		case Loading:
		case LoadReleased:
		case Refreshing:
			gifView.resume();
			gifView.setGifResource(R.drawable.anim_loading_down);
			break;
		case LoadFinish:
			gifView.pause();
			break;
		}

	}

	@Override
	public boolean setNoMoreData(boolean noMoreData) {
		if (this.noMoreData != noMoreData) {
			this.noMoreData = noMoreData;
		}
		return true;
	}
}
