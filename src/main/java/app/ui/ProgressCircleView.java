/*
 * Draws a square ring whose arc fills clockwise from the top as progress climbs toward duration. A
 * Handler is created in the constructor and ticks once per second. Each tick adds one to progress
 * while refreshing is true, calls the listener and redraws. After checkPeriodTime ticks it clears
 * refreshing, unless movingWebPage is set, so progress stalls until a caller sets refreshing
 * again. Ticking stops for good when progress equals duration; setProgress(0) or restartTimer
 * starts it again while the handler exists.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.util2.ScreenUtils;

import com.solnevo.money.duit.R;

public class ProgressCircleView extends View {

	public interface ProgressListener {

		void onProgress(int progress);

		void onFinish();
	}

	private ProgressListener callback;

	private int backgroundColor;
	private int progressColor;
	private int strokeWidth;
	private int defaultSize;
	private boolean refreshing;

	private Paint backgroundPaint;
	private Paint progressPaint;
	private RectF progressBounds;
	/**
	 * This is the number of ticks, at one per second, for a full ring. It is also the divisor in
	 * onDraw.
	 */
	private int duration = 60;
	private int progress = 0;
	private int viewSize;
	private Handler handler;
	/**
	 * It defaults to 0. counter is at least 1 when compared, so with 0 or a negative value
	 * refreshing is never cleared before progress is full.
	 */
	private int checkPeriodTime;
	/**
	 * When set, a finished check period keeps refreshing on instead of stopping it.
	 */
	private boolean movingWebPage;
	private int counter;

	public ProgressCircleView(Context context, @Nullable AttributeSet attrs) {

		super(context, attrs, 0);

		// This size is used whenever the parent does not give an exact width or height.
		defaultSize = ScreenUtils.dpToPx(getContext(), 48);
		refreshing = false;

		initAttributes(context, attrs, 0);
	}

	private int measureWidth(int measureSpec) {

		int size = MeasureSpec.getSize(measureSpec);
		int mode = MeasureSpec.getMode(measureSpec);

		switch (mode) {
		case MeasureSpec.EXACTLY:
			// An exact size is never allowed to drop below one stroke width. Any other mode falls
			// back to the 48dp default.
			return Math.max(size, strokeWidth);
		default:
			return defaultSize;
		}
	}

	private int measureHeight(int measureSpec) {

		int size = MeasureSpec.getSize(measureSpec);
		int mode = MeasureSpec.getMode(measureSpec);
		switch (mode) {
		case MeasureSpec.EXACTLY:
			return Math.max(size, strokeWidth);
		default:
			return defaultSize;
		}
	}

	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView, defStyle, 0);
		// The stroke width defaults to 2dp. Both paints use it, and so do the bounds inset in
		// onDraw.
		strokeWidth = (int) a.getDimension(R.styleable.CircleProgressView_width,
				ScreenUtils.dpToPx(getContext(), 2));
		progressColor = a.getColor(R.styleable.CircleProgressView_progress_color,
				ContextCompat.getColor(context, R.color.order_orange));
		backgroundColor = a.getColor(R.styleable.CircleProgressView_background_color,
				ContextCompat.getColor(context, R.color.color_dfdfdf));
		a.recycle();
		initPaints();
	}

	private void startTimer() {

		// The Handler is built with no Looper argument, so it runs on the looper of the thread
		// that constructs the view.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(@NonNull Message msg) {
				if (progress != duration) {
					if (refreshing) {
						progress++;
						counter++;
						
						// onFinish fires before the final onProgress. With duration 60, the 60th
						// tick calls onFinish and then onProgress(60).
						if (progress == duration && callback != null) {
							callback.onFinish();
						}
						if (callback != null) {
							callback.onProgress(progress);
						}
						ProgressCircleView.this.invalidate();
						// Returning here skips the reschedule below, so ticking ends once the ring
						// is full.
						if (progress == duration) {
							counter = 0;
							refreshing = false;
							return true;
						}
						// Example: checkPeriodTime 5, movingWebPage false, refreshing true from
						// progress 0. Five ticks take progress to 5, then refreshing is cleared
						// and later ticks leave progress at 5.
						if (counter == checkPeriodTime) {
							counter = 0;
							if (!movingWebPage) {
								refreshing = false;
							}
						}
					} else {
						counter = 0;
					}
					// Both the refreshing and idle paths reschedule, so the loop keeps polling
					// every second while progress is below duration.
					handler.sendMessageDelayed(new Message(), 1000);
				} else {
					// This is reached when progress already equals duration at tick time, for
					// example after setProgress(duration). onFinish fires and nothing is
					// rescheduled.
					if (callback != null) {
						callback.onFinish();
					}
					counter = 0;
					refreshing = false;
				}
				return true;
			}
		});
		handler.sendMessage(new Message());
	}

	private void initPaints() {
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(progressColor);

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setColor(backgroundColor);

		// The timer starts as soon as the paints exist, which happens during construction.
		startTimer();
	}

	public void stopTimer() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			// Clearing the reference makes restartTimer and setProgress(0) do nothing afterwards.
			handler = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The bounds are built once, on the first draw, from viewSize at that moment. Each side is
		// inset by half the stroke so the stroke stays inside the view.
		if (progressBounds == null) {
			progressBounds = new RectF(
					strokeWidth / 2,
					strokeWidth / 2,
					viewSize - strokeWidth / 2,
					viewSize - strokeWidth / 2
			);
		}

		int center = viewSize / 2;
		int radius = center - strokeWidth / 2;

		canvas.drawCircle(center, center, radius, backgroundPaint);

		// Integer math truncates before the float: progress 1 with duration 7 gives 360/7 = 51
		// degrees, not 51.43.
		float progressAngle = 360 * progress / duration;

		// A start angle of 270 degrees is the top of the circle, and the sweep runs clockwise.
		canvas.drawArc(progressBounds, 270, progressAngle, false, progressPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);

		// The smaller side wins, so an exact 100x80 spec measures as 80x80.
		viewSize = Math.min(width, height);
		setMeasuredDimension(viewSize, viewSize);
	}

	public void restartTimer() {
		// The queue is emptied before one immediate tick is posted, so two tick chains never run
		// at once.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler.sendMessage(new Message());
		}
	}

	public void releaseHandler() {
		if (handler != null) {
			// Pending ticks are dropped, but the handler is kept so restartTimer or setProgress(0)
			// can start it again.
			handler.removeCallbacksAndMessages(null);
		}
	}

	public void setCheckPeriodTime(int checkPeriodTime) {
		this.checkPeriodTime = checkPeriodTime;
	}

	public void setDuration(int duration) {
		// Non-positive values become 60, which keeps the onDraw divisor positive.
		this.duration = duration <= 0 ? 60 : duration;
	}

	public void setIProgressCallback(ProgressListener callback) {
		this.callback = callback;
	}

	public void setIsMovingWebPage(boolean movingWebPage) {
		this.movingWebPage = movingWebPage;
	}

	public void setIsRefreshProgress(boolean refreshProgress) {
		this.refreshing = refreshProgress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
		// Only a reset to 0 restarts ticking. Other values just redraw and leave the current
		// schedule as it is.
		if (progress == 0 && handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler.sendMessage(new Message());
		}
	}

	/**
	 * Progress itself is not touched; only the check period and refreshing are cleared.
	 */
	public void reset() {
		counter = 0;
		refreshing = false;
	}
}
