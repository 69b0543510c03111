package app.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solnevo.money.duit.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ad.callback.HomeActivity;
import app.AppTest;
import app.ellatia.ExperienceWebActivity;
import device.Device;

/** The game centre tab: selected on home, it loads the server's game page and its experience countdown. */
public class GameTabTest extends AppTest {

    @Test
    public void homeGamesTabShowsTheServersGamePage() {
        logIn();
        HomeActivity home = homeOnTab(R.string.tab_game);
        assertEquals(1, home.getCurrentTabPosition());
        ViewGroup container = home.findViewById(R.id.fl_web_view_container);
        WebView page = (WebView) container.getChildAt(0);
        String link = server.seed.getAsJsonObject("game_center").get("link").getAsString();
        waitFor(() -> link.equals(shadowOf(page).getLastLoadedUrl()));
        TextView countdown = home.findViewById(R.id.tv_progress_num);
        assertEquals(server.seed.getAsJsonObject("game_center").get("experience_seconds").getAsString(), countdown.getText().toString());
        // Scrolled for 5 s, then a link of the game: the visit page goes on from the 55 s left (its first second
        // counts as it opens) and hands back what is left.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Device.link(page, link + "play");
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        ExperienceWebActivity visit = Robolectric.buildActivity(ExperienceWebActivity.class, open).setup().get();
        assertEquals("54", ((TextView) visit.findViewById(R.id.tv_progress_num)).getText().toString());
        visit.finish();
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(visit).getResultIntent());
        assertEquals("54", countdown.getText().toString());
    }
}
