/*
 * Static Glide wrappers that load a URL into an ImageView with different options: failure or
 * avatar drawables while loading and on error, a rounded-corner transform, RGB_565 decoding, and a
 * lifecycle check before loading. Each call goes through Glide.with(context), which ties the
 * request to that context's lifecycle.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.DecodeFormat;

import com.solnevo.money.duit.R;
import app.image.ImageOptions;
import app.ui.CornerTransform;

/**
 * 图片加载
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView){
        Glide.with(context).load(url)
                .placeholder(R.drawable.icon_load_failure)  //占位图片
                .error(R.drawable.icon_load_failure)
                .transition(ImageOptions.create())
                .into(imageView);
    }

    public static void loadRoundedImage(Context context, String url, ImageView imageView, int radius,String cornerType, int draweeLoadPicType) {
        // radius, cornerType and draweeLoadPicType are passed unchanged to CornerTransform, which
        // shapes the decoded image before it is shown.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_load_failure)
                .error(R.drawable.icon_load_failure)
                .transform(new CornerTransform(context, radius, cornerType, draweeLoadPicType));
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载图片并设置占位符
     * @param context 上下文
     * @param url 图片URL
     * @param imageView 目标ImageView
     */
    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.br_avator)  //占位图片
                .error(R.drawable.br_avator)
                .transition(ImageOptions.create())
                .into(imageView);
    }

    /**
     * 加载图片并设置格式
     * @param context 上下文
     * @param url 图片URL
     * @param imageView 目标ImageView
     */
    public static void loadImageRgb565(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .format(DecodeFormat.PREFER_RGB_565)
                .transition(ImageOptions.create())
                .into(imageView);
    }

    public static void loadImageSafely(Context context, String imageURL, ImageView imageView) {
        // A null context returns without loading and leaves the ImageView untouched.
        if (context == null) {
            return;
        }

        // Check if activity is valid (not finishing or destroyed)
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Glide.with rejects an Activity that is already destroyed, so such loads are skipped
            // instead of failing. Non-Activity contexts load directly.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;  // Skip loading if activity is not valid
            }
        }

        // Proceed with Glide loading only if activity is valid
        Glide.with(context)
                .load(imageURL)
                .transition(ImageOptions.create())
                .into(imageView);
    }

}
