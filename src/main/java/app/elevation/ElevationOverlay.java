/*
 * Tints a color to show elevation. The alpha ratio grows with the logarithm of elevation in
 * density-independent units. The overlay color is blended in by that ratio, an optional faint
 * accent is layered on top, and the input's own alpha is restored. Settings are fixed at
 * construction, and applyOverlay only tints colors that equal the surface color once alpha is
 * ignored.
 */
package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;

import app.color.ColorHelper;
import app.theme.AttributeResolver;

public class ElevationOverlay {

    /**
     * When false, applyOverlay and overlayOnSurface hand back their input unchanged.
     */
    private final boolean enabled;

    private final int overlayColor;

    /**
     * A value of 0 turns off the accent layer in compositeOverlay.
     */
    private final int accentColor;

    private final int surfaceColor;

    /**
     * Pixels per density-independent unit; zero or negative makes every overlay alpha 0.
     */
    private final float density;

    public ElevationOverlay(@NonNull Context context) {
        this(AttributeResolver.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
                ColorHelper.getColor(context, R.attr.elevationOverlayColor, 0),
                ColorHelper.getColor(context, R.attr.elevationOverlayAccentColor, 0),
                ColorHelper.getColor(context, R.attr.colorSurface, 0),
                context.getResources().getDisplayMetrics().density);
    }

    private boolean isSurfaceColor(@ColorInt int color) {
        // The candidate's alpha is forced to 255 before comparing, so a translucent copy of the
        // surface color still matches.
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }

    public float calculateOverlayAlpha(float elevation) {
        if (density <= 0 || elevation <= 0) {
            return 0f;
        }

        // Elevation is divided by density first. With density 2 and elevation 2, log1p(1) is about
        // 0.693, times 4.5 plus 2 gives 5.12, so the ratio is about 0.051.
        float alphaRatio = (4.5f * (float) Math.log1p(elevation / density) + 2f) / 100f;
        return Math.min(alphaRatio, 1f);
    }

    @ColorInt
    public int compositeOverlay(@ColorInt int backgroundColor, float elevation) {
        float overlayAlphaRatio = calculateOverlayAlpha(elevation);
        int backgroundAlpha = Color.alpha(backgroundColor);
        // Blending works on the opaque color; the alpha saved above is put back at the end.
        backgroundColor = ColorUtils.setAlphaComponent(backgroundColor, 255);
        int compositeColor = ColorHelper.blendColors(backgroundColor, overlayColor, overlayAlphaRatio);
        // The accent is layered only when some overlay was actually applied.
        if (overlayAlphaRatio > 0 && accentColor != 0) {
            compositeColor = ColorHelper.compositeColors(compositeColor,
                    ColorUtils.setAlphaComponent(accentColor, accentAlpha));
        }
        return ColorUtils.setAlphaComponent(compositeColor, backgroundAlpha);
    }

    /**
     * Math.round(5.1) gives 5, so the accent is drawn at about 2 percent opacity.
     */
    private static final int accentAlpha = Math.round(255 * 0.02f);

    @ColorInt
    public int applyOverlay(@ColorInt int backgroundColor, float elevation) {
        if (enabled && isSurfaceColor(backgroundColor)) {
            return compositeOverlay(backgroundColor, elevation);
        }
        return backgroundColor;
    }

    @ColorInt
    public int overlayOnSurface(float elevation) {
        // This changes the color only when surfaceColor is fully opaque, because the match check
        // forces alpha to 255.
        return applyOverlay(surfaceColor, elevation);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Takes already resolved values, so it can be built without a Context.
     */
    public ElevationOverlay(boolean enabled, @ColorInt int overlayColor,
                                            @ColorInt int accentColor,
                                            @ColorInt int surfaceColor,
                                            float density) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }

}
