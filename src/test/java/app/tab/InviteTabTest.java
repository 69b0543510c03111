/*
 * Logs in, adds a second server user whose inviter is the logged-in user, opens the invite tab and
 * checks the invite code, the invited-friends count of 1 and the earned cash it shows.
 */
package app.tab;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.solnevo.money.duit.R;

import org.junit.Test;

import ad.callback.HomeActivity;
import app.AppTest;
import backend.Server;

/** The invite tab: selected on home, it shows the user's invite code and invited friends from the server. */
public class InviteTabTest extends AppTest {

    @Test
    public void homeInviteTabShowsTheUsersInviteInfo() {
        Server.User user = logIn();
        // A nanoTime-based device id makes newUser create a distinct user, and setting its inviter
        // is what gives the count of 1.
        server.newUser("device-" + System.nanoTime(), null, null, null).inviter = user.id;
        HomeActivity home = homeOnTab(R.string.tab_invite);
        TextView code = home.findViewById(R.id.tv_invite_code);
        waitFor(() -> code.getText().length() > 0);
        // The code is DU followed by the user id zero-padded to six digits, so id 42 gives
        // DU000042.
        assertEquals(String.format("DU%06d", Long.parseLong(user.id)), code.getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_total_invite_count)).getText().toString());
        assertEquals("Rp 2000", ((TextView) home.findViewById(R.id.tv_earned_cash)).getText().toString());
    }
}
