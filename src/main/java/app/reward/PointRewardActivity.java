/*
 * Short-lived popup celebrating a reward. It reads point and token counts from the intent and
 * shows the matching text. It plays a bundled sound once it is prepared and runs a 3 s spin, scale
 * and blink animation. It then finishes itself with a fade after 5 s, and onDestroy releases the
 * player and cancels the animation. On API 26, when the theme is translucent or floating,
 * orientation is cleared through reflection before super.onCreate and later orientation requests
 * are dropped.
 */
package app.reward;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solnevo.money.duit.R;
import app.util.AppLog;

import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

// Shows the reward point animation.
public class PointRewardActivity extends Activity {

    private static final String TAG = PointRewardActivity.class.getName();

    private ImageView pointIcon;
    private ImageView rotateIcon;
    private TextView pointText;
    private MediaPlayer soundPlayer;
    private AnimatorSet animatorSet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the orientation is already cleared when the base activity
        // setup runs; the check is limited to API 26 and translucent themes.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentActivity()) {
            unlockScreenOrientation();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_reward);
        setFinishOnTouchOutside(false);

        pointIcon = findViewById(R.id.point_Icon);
        rotateIcon = findViewById(R.id.point_effect);
        pointText = findViewById(R.id.txt_point);

        int point = getIntent().getIntExtra("point", 0);
        int token = getIntent().getIntExtra("token", 0);

        // Points take priority: with point=10 and token=5 only the point text is shown; if both
        // are 0 or less the layout's default text stays.
        if (point > 0) {
            pointText.setText(getString(R.string.you_get_point_count, String.valueOf(point)));
        } else if (token > 0) {
            pointText.setText(getString(R.string.you_get_token_count, String.valueOf(token)));
        }

        try {
            soundPlayer = new MediaPlayer();
            // Builds an android.resource URI for the bundled raw sound; only the IOException from
            // setDataSource is caught, and then the popup runs silently.
            soundPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.receive_point));
            soundPlayer.prepareAsync();
            soundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only after asynchronous preparation completes, so onCreate
                    // is not blocked by loading.
                    soundPlayer.start();
                }
            });
        } catch (IOException e) {
            AppLog.errorWithTag(TAG, "load receive_point.mp3 fail.", e);
        }

        // animation
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(rotateIcon, "rotation", 0f, 360f);
        // The effect icon spins a full turn while growing from zero to full size; the point icon's
        // alpha goes 0→1 three times, blinking across the same span.
        ObjectAnimator animation2 = ObjectAnimator.ofFloat(rotateIcon, "scaleX", 0f, 1f);
        ObjectAnimator animation3 = ObjectAnimator.ofFloat(rotateIcon, "scaleY", 0f, 1f);
        ObjectAnimator animation5 = ObjectAnimator.ofFloat(pointIcon, "alpha", 0f, 1f, 0f, 1f, 0f, 1f);

        animatorSet = new AnimatorSet();
        animatorSet.play(animation1)
                .with(animation5)
                .with(animation2)
                .with(animation3);
        // All four animators share the 3000 ms duration because they are played together.
        animatorSet.setDuration(3000);
        animatorSet.start();

        // The 5000 ms delay leaves the finished animation on screen for about 2 s before the
        // fade-out close.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }, 5000);
    }


    public static void startRewardPoint(Context context, int point, int token) {
        Intent startIntent = new Intent(context, PointRewardActivity.class);
        startIntent.putExtra("point", point);
        startIntent.putExtra("token", token);
        // NEW_TASK lets a non-activity context, such as an application context, start this
        // activity.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithLog(context, startIntent);
    }

    @Override
    protected void onDestroy() {
        // Stops only if playing, then releases and nulls the player so it cannot be used after
        // destruction.
        if (soundPlayer != null) {
            if (soundPlayer.isPlaying()) {
                soundPlayer.stop();
            }
            soundPlayer.release();
            soundPlayer = null;
        }

        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        super.onDestroy();
    }

    private void unlockScreenOrientation() {
        try {
            // Overwrites the orientation in the activity's private ActivityInfo with UNSPECIFIED;
            // any reflection failure is logged and the orientation is left as is.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
        } catch (Exception e) {
            AppLog.exception("reflect activity screen orientation happen an exception.", e);
        }
    }

    private boolean isTranslucentActivity() {
        boolean result = false;
        TypedArray typedArray = null;
        try {
            // Reads the internal Window styleable array and resolves it against this activity's
            // theme, so the platform's own translucency test can be applied.
            Class<?> styleable = Class.forName("com.android.internal.R$styleable");
            Field windowF = styleable.getField("Window");
            int[] windowValue = (int[]) windowF.get(null);
            typedArray = obtainStyledAttributes(windowValue);

            // Invokes the static isTranslucentOrFloating method on ActivityInfo; any reflection
            // failure logs and yields false, which skips both orientation workarounds.
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            boolean r = (boolean) method.invoke(null, typedArray);
            method.setAccessible(false);
            result = r;
        } catch (Exception e) {
            AppLog.exception("reflect activity style happen an exception.", e);
        } finally {
            // The TypedArray is recycled in every case, including after a failed reflection call.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        return result;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Orientation requests are ignored for translucent activities on API 26.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentActivity()) {
            // Drops the request entirely, keeping the orientation cleared in onCreate.
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Logs a fixed trace line before starting; a null intent is ignored.
     */
    public static void startActivityWithLog(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
