package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.util.DimenUtil;

/**
 * Scratch card: a cover made of the background bitmap with the front bitmap over it, both
 * stretched to the view. Dragging a finger erases the cover and shows what lies under the view.
 * Once half of the cover is gone the card counts as scratched: the rest is cleared and the
 * listener is told once, until setScratchFinished(false) or new bitmaps reset the card.
 */
public class ScratchView extends View {

    public interface OnScratchFinishedListener {
        void onScratchFinished();
    }

    private static final float FINISH_RATIO = 0.5f;

    private final Paint mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private Bitmap mBgBitmap;
    private Bitmap mFrontBitmap;
    private Bitmap mCover;
    private Canvas mCoverCanvas;
    private boolean mScratchEnabled = true;
    private boolean mScratchFinished;
    private OnScratchFinishedListener mListener;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mErasePaint.setStyle(Paint.Style.STROKE);
        mErasePaint.setStrokeCap(Paint.Cap.ROUND);
        mErasePaint.setStrokeJoin(Paint.Join.ROUND);
        mErasePaint.setStrokeWidth(DimenUtil.dpToPx(30f));
    }

    public void setOnScratchFinishedListener(OnScratchFinishedListener listener) {
        mListener = listener;
    }

    public void setScratchEnabled(boolean enabled) {
        mScratchEnabled = enabled;
    }

    /** false puts the whole cover back; true leaves the card as it is. */
    public void setScratchFinished(boolean finished) {
        mScratchFinished = finished;
        if (!finished) {
            buildCover();
        }
    }

    /** Either bitmap may be null; the new cover is whole unless the card is already finished. */
    public void setBitmaps(Bitmap bgBitmap, Bitmap frontBitmap) {
        mBgBitmap = bgBitmap;
        mFrontBitmap = frontBitmap;
        buildCover();
    }

    /** Frees the cover; the given bitmaps belong to the caller and are only let go. */
    public void recycle() {
        if (mCover != null) {
            mCover.recycle();
        }
        mCover = null;
        mCoverCanvas = null;
        mBgBitmap = null;
        mFrontBitmap = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildCover();
    }

    private void buildCover() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (mCover != null) {
            mCover.recycle();
        }
        mCover = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mCoverCanvas = new Canvas(mCover);
        if (!mScratchFinished) {
            Rect dst = new Rect(0, 0, getWidth(), getHeight());
            for (Bitmap layer : new Bitmap[]{mBgBitmap, mFrontBitmap}) {
                if (layer != null && !layer.isRecycled()) {
                    mCoverCanvas.drawBitmap(layer, null, dst, null);
                }
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mScratchEnabled || mScratchFinished || mCover == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mPath.reset();
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                mCoverCanvas.drawPath(mPath, mErasePaint);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPath.lineTo(x, y);
                mCoverCanvas.drawPath(mPath, mErasePaint);
                mPath.reset();
                if (erasedRatio() >= FINISH_RATIO) {
                    mScratchFinished = true;
                    mCover.eraseColor(Color.TRANSPARENT);
                    if (mListener != null) {
                        mListener.onScratchFinished();
                    }
                }
                invalidate();
                break;
        }
        return true;
    }

    /** Share of cleared pixels, sampled on a grid of about 20 x 20 points. */
    private float erasedRatio() {
        int stepX = Math.max(1, mCover.getWidth() / 20);
        int stepY = Math.max(1, mCover.getHeight() / 20);
        int total = 0;
        int erased = 0;
        for (int x = stepX / 2; x < mCover.getWidth(); x += stepX) {
            for (int y = stepY / 2; y < mCover.getHeight(); y += stepY) {
                total++;
                if (Color.alpha(mCover.getPixel(x, y)) == 0) {
                    erased++;
                }
            }
        }
        return total == 0 ? 0 : (float) erased / total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCover != null) {
            canvas.drawBitmap(mCover, 0, 0, null);
        }
    }
}
