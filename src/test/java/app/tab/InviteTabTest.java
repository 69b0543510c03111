package app.tab;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnevo.money.duit.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ad.callback.HomeActivity;
import app.AppTest;
import app.config.AppSession;
import backend.Server;

/** The invite tab: selected on home, it shows the user's invite code and invited friends from the server. */
public class InviteTabTest extends AppTest {

    @Test
    public void homeInviteTabShowsTheUsersInviteInfo() {
        AppSession.getInstance().setContext(RuntimeEnvironment.getApplication());
        Server.User user = server.newUser("device-" + System.nanoTime(), null, null, null);
        server.newUser("device-" + System.nanoTime(), null, null, null).inviter = user.id;
        AppSession.getInstance().setToken(server.issueToken(user));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup tabs = home.findViewById(R.id.tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (tab.findViewWithTag("TEXT") instanceof TextView
                    && home.getString(R.string.tab_invite).equals(((TextView) tab.findViewWithTag("TEXT")).getText().toString())) {
                tab.performClick();
            }
        }
        TextView code = home.findViewById(R.id.tv_invite_code);
        waitFor(() -> code.getText().length() > 0);
        assertEquals(String.format("DU%06d", Long.parseLong(user.id)), code.getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_total_invite_count)).getText().toString());
        assertEquals("Rp 2000", ((TextView) home.findViewById(R.id.tv_earned_cash)).getText().toString());
    }
}
