package app.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solnevo.money.duit.R;

import org.junit.Test;

import ad.callback.HomeActivity;
import app.AppTest;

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
    }
}
