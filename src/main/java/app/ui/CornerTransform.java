/*
 * Glide bitmap transformation that center-crops to the requested size, rounds the corners and
 * optionally strokes a rounded border on top. The constructor converts the dp sizes to pixels
 * once; transform does the drawing, while updateDiskCacheKey, equals and hashCode all derive from
 * the same three settings so Glide can reuse cached results of identical transformations.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

import app.util.DimenUtil;

/**
 * Crops an image to the view, rounds its corners by radius dp and, when borderColor is a colour
 * such as "#ffffff", draws a border of borderWidth dp in it (the avatars of the leaderboards).
 */
public class CornerTransform extends BitmapTransformation {
    private final float mRadius;
    private final String mBorderColor;
    private final int mBorderWidth;

    public CornerTransform(Context context, int radius, String borderColor, int borderWidth) {
        mRadius = DimenUtil.dpToPx(radius);
        mBorderColor = borderColor;
        mBorderWidth = DimenUtil.dpToPx(borderWidth);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // The pixel radius is truncated to int here, while the border drawn below uses the float
        // value.
        Bitmap rounded = TransformationUtils.roundedCorners(pool, cropped, (int) mRadius);
        // A border is drawn only when it has a positive width and the colour string starts with
        // "#"; otherwise the rounded bitmap is returned as it is.
        if (mBorderWidth > 0 && mBorderColor != null && mBorderColor.startsWith("#")) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mBorderWidth);
            paint.setColor(Color.parseColor(mBorderColor));
            // A stroke is centred on its path, so insetting the rect by half the width keeps the
            // whole border inside the bitmap: a 4 px border uses a rect inset by 2 px.
            float half = mBorderWidth / 2f;
            new Canvas(rounded).drawRoundRect(new RectF(half, half, rounded.getWidth() - half, rounded.getHeight() - half), mRadius, mRadius, paint);
        }
        return rounded;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("CornerTransform" + mRadius + mBorderColor + mBorderWidth).getBytes());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && ((CornerTransform) o).mRadius == mRadius
                && ((CornerTransform) o).mBorderWidth == mBorderWidth
                && String.valueOf(mBorderColor).equals(String.valueOf(((CornerTransform) o).mBorderColor));
    }

    @Override
    public int hashCode() {
        return ("CornerTransform" + mRadius + mBorderColor + mBorderWidth).hashCode();
    }
}
