package app.image;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * The transition the app's image loads use: a cross-fade.
 */
public class ImageOptions {
    public static DrawableTransitionOptions getOptions() {
        return DrawableTransitionOptions.withCrossFade();
    }
}
