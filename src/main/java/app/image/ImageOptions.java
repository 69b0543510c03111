package app.image;

import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * The cross-fade that the app's image loads use.
 */
public class ImageOptions {

    public static DrawableTransitionOptions create() {
        return DrawableTransitionOptions.withCrossFade(300);
    }

    /** The same cross-fade for loads decoded as bitmaps. */
    public static BitmapTransitionOptions getDefaultOptions() {
        return BitmapTransitionOptions.withCrossFade(300);
    }
}
