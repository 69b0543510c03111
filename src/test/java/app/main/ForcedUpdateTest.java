/*
 * Checks that an app whose version is below the server's minimum leaves the log-in screen for the
 * update screen rather than signing in. The test raises the seed's min_version, starts the log-in
 * with a fresh device id and waits for the update screen's intent. It then opens that screen from
 * the same intent and checks its download URL and description. Finally it checks that the server
 * never registered the device, and it restores the seed's minimum in a finally block.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solnevo.money.duit.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.AppTest;
import app.update.UpdateActivity;

/** An app below the server's minimum version is sent from the log-in to the update screen. */
public class ForcedUpdateTest extends AppTest {
    @Test
    public void anOldAppVersionReachesTheUpdateScreen() {
        Application app = RuntimeEnvironment.getApplication();
        JsonObject update = server.seed.getAsJsonObject("app_update");
        // The seed's own minimum is kept so the finally block can put it back even when an
        // assertion fails.
        String min = update.get("min_version").getAsString();
        // A minimum of "9.0" is taken to be above this build's version, so the server asks for the
        // update.
        update.addProperty("min_version", "9.0");
        try {
            // The device id is unique to this test, so the null lookup at the end can only refer
            // to this run's device.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-old-app");
            Settings.Secure.putString(app.getContentResolver(), "advertising_id", "38400000-8cf0-11bd-b23e-10b96e40000d");
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            waitFor(() -> {
                // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity
                // below can still take the same intent.
                Intent i = shadowOf(app).peekNextStartedActivity();
                return i != null && UpdateActivity.class.getName().equals(i.getComponent().getClassName());
            });
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals("https://download.service.example/duit-1.1.apk", intent.getStringExtra("apk_download_url"));
            // The screen is built from the intent the log-in produced, so its text comes from the
            // extras the log-in set.
            UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
            assertEquals(update.get("description").getAsString(),
                    ((TextView) screen.findViewById(R.id.edt_description)).getText().toString());
            // A null lookup means the forced update stopped the log-in before any device record
            // was made.
            assertEquals(null, server.find("device", "device-old-app"));
        } finally {
            update.addProperty("min_version", min);
        }
    }
}
