/*
 * Drives the log-in screen through its outcomes against the test server: a device log-in, a saved
 * token, a Google account pick, refusals for a blocked device, a VPN and developer mode, and the
 * terms link. It also covers home's balance and tab switching, and home sending a user with no
 * token back to log-in. Each test sets the device state through Settings or Robolectric shadows
 * first, then starts the screen with start(). Results are read from the intents queued on the
 * application shadow and from the dialogs Robolectric records.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.widget.TextView;

import com.solnevo.money.duit.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import ad.callback.HomeActivity;
import app.AppTest;
import app.config.AppSession;
import app.util.PrefsHelper;
import backend.Server;
import device.Device;
import util.ThreadPoolManager;

import java.util.concurrent.ThreadPoolExecutor;

/** The start: log-in without registration, Google log-in, the refusals, home, and back to log-in. */
public class StartTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null adId leaves any advertising id set earlier in place. setup() runs the activity
     * through create, start and resume before it is returned.
     */
    private LoginActivity start(String adId) {
        if (adId != null) {
            Settings.Secure.putString(app.getContentResolver(), "advertising_id", adId);
        }
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The class name of the activity started last, or null. */
    private String started() {
        Intent i = shadowOf(app).peekNextStartedActivity();
        // Peeks without consuming, so repeated polls inside waitFor see the same intent. An intent
        // with no component also yields null.
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    /** Whether a dialog shown so far holds the text in its view of that id. */
    private boolean dialogShows(int viewId, String text) {
        // Scans every dialog shown in the test, not only the latest, so a dialog that has since
        // been replaced still counts.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            TextView v = d.findViewById(viewId);
            if (v != null && text.equals(v.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void logInWithoutRegistrationOpensHome() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-new-1");
        start("38400000-8cf0-11bd-b23e-10b96e40000d");
        waitFor(() -> HomeActivity.class.getName().equals(started()));
        // The token the log-in stored in the session must map to a server user, and that user must
        // be the one registered under this device id, so no separate sign-up step took place.
        Server.User user = server.byToken.get(AppSession.getInstance().getToken());
        assertNotNull(user);
        assertEquals(user, server.find("device", "device-new-1"));
        assertTrue(shadowOf(app).peekNextStartedActivity().getBooleanExtra("key_is_start_from_login_page", false));
        assertNotNull(AppSession.getInstance().getAppConfig());
    }

    @Test
    public void savedTokenGoesStraightHome() {
        // With a token saved before start, the redirect happens during setup() itself, which is
        // why no waitFor precedes the assertion.
        PrefsHelper.getInstance(app).putString("token", "seed-token-budi");
        LoginActivity a = start(null);
        assertEquals(HomeActivity.class.getName(), started());
        assertTrue(a.isFinishing());
    }

    @Test
    public void googleLogInOpensHome() {
        LoginActivity a = start(null);
        waitFor(() -> a.findViewById(R.id.btnGoogleLogin) != null);
        // Without the terms agreed the tips show and no picker opens.
        a.findViewById(R.id.chk_agree).performClick();
        // No picker opens with the terms unagreed, so the tips text is the only visible effect.
        a.findViewById(R.id.btnGoogleLogin).performClick();
        assertTrue(a.findViewById(R.id.txt_tips).isShown());
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
        a.findViewById(R.id.chk_agree).performClick();
        a.findViewById(R.id.btnGoogleLogin).performClick();
        Intent picker = shadowOf(a).peekNextStartedActivityForResult().intent;
        // The picker's result is faked with account extras. The same data is handed to
        // Device.googleAccount before the result is delivered.
        Intent data = new Intent().putExtra("id", "google-uid-rina").putExtra("email", "rina@example.com").putExtra("name", "Rina");
        Device.googleAccount(data);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, data);
        waitFor(() -> HomeActivity.class.getName().equals(started()));
        // The session's user must be the server's "third" record for this Google id.
        assertEquals(server.find("third", "google-uid-rina"), server.byToken.get(AppSession.getInstance().getToken()));
    }

    @Test
    public void refusalsShowTheirMessages() {
        // A refused device gets the server's code and its message.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "blocked-device");
        start("38400000-8cf0-11bd-b23e-10b96e40000d");
        // The expected message is looked up by its numeric resource id and compared with the
        // dialog's text view.
        waitFor(() -> dialogShows(R.id.text_message, app.getString(2131952080)));
        // A VPN is refused by the config's disable_vpn.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // Gives the active network VPN transport. start(null) then reuses the advertising id from
        // the first start.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        start(null);
        waitFor(() -> dialogShows(R.id.tv_badge_message, app.getString(R.string.badge_vpn)));
    }

    @Test
    public void developerModeIsRefused() {
        // Turns the development-settings flag on before the log-in starts, so the check sees it on
        // the first pass.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        start("38400000-8cf0-11bd-b23e-10b96e40000d");
        waitFor(() -> dialogShows(R.id.tv_badge_message, app.getString(R.string.badge_developer_mode)));
    }

    @Test
    public void termsOpenInTheWebView() {
        LoginActivity a = start(null);
        // The tap happens only once the session holds the app config.
        waitFor(() -> AppSession.getInstance().getAppConfig() != null);
        a.findViewById(R.id.txt_terms).performClick();
        assertEquals(WebViewActivity.class.getName(), started());
    }

    @Test
    public void homeShowsTheBalanceAndOpensTheAskedTab() {
        PrefsHelper.getInstance(app).putString("token", "seed-token-budi");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        TextView points = home.findViewById(R.id.tv_home_points);
        // Polls until the header text contains the seeded user's balance, 6400, which is loaded
        // after setup returns.
        waitFor(() -> points.getText().toString().contains("6400"));
        // newIntent delivers the intent to the running home activity, so the tab must change in
        // place without a new instance.
        c.newIntent(new Intent(app, HomeActivity.class).putExtra(HomeActivity.TO_PAGE, 3));
        assertEquals(3, home.getCurrentTabPosition());
    }

    @Test
    public void userWithoutTokenIsSentBackToLogIn() {
        // The tracker is registered from the SDK start-up task on the pool thread.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolManager.getExecutor();
        // Both conditions are needed. getActiveCount alone misses tasks still waiting in the
        // queue.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> {
            Intent i;
            // Each poll takes intents off the queue until one targets LoginActivity. Other starts
            // are skipped, and an empty queue returns false so waitFor tries again.
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && LoginActivity.class.getName().equals(i.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
    }
}
