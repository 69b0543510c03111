package app;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnevo.money.duit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import ad.callback.HomeActivity;
import app.api.ResultCallback;
import app.config.AppSession;
import backend.Server;

/**
 * Base of the app's tests: the server stand-in on 127.0.0.1 with ApiClient pointed at it, the app's
 * singletons made anew for each test's application, and a wait for replies.
 */
@RunWith(device.Device.Runner.class)
public abstract class AppTest {
    protected static Server server;

    @Before
    public void setUpApp() throws Exception {
        device.Device.takeOverMainLoop();
        device.Device.startProviders(org.robolectric.RuntimeEnvironment.getApplication());
        if (server == null) {
            server = Server.start(0);
            System.setProperty("duit.api.url", "http://127.0.0.1:" + server.port() + "/");
        }
        // Singletons that hold the previous test's context or session.
        reset("app.util.PrefsHelper", "instance", null);
        reset("app.util.SecurePrefs", "instance", null);
        reset("database.DatabaseManager", "instance", null);
        reset("util.ActivityStack", "instance", null);
        Class<?> session = Class.forName("app.config.AppSession");
        java.lang.reflect.Constructor<?> c = session.getDeclaredConstructor();
        c.setAccessible(true);
        reset("app.config.AppSession", "userSession", c.newInstance());
    }

    /** Lets the replies this test's requests still wait for arrive here, not in the next test. */
    @After
    public void settleApp() throws InterruptedException {
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    private static void reset(String cls, String field, Object value) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Sends a request through its callback and waits for the answer: its code (0 for a success). */
    protected static int reply(Consumer<ResultCallback> send) {
        AtomicReference<Object> answer = new AtomicReference<>();
        send.accept(new ResultCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                answer.set(code);
            }

            @Override
            public void onError(int code, Object data) {
                answer.set(code);
            }

            @Override
            public void onException(String msg, Throwable t) {
                answer.set(new AssertionError("no answer: " + msg, t));
            }
        });
        waitFor(() -> answer.get() != null);
        if (answer.get() instanceof AssertionError) throw (AssertionError) answer.get();
        return (Integer) answer.get();
    }

    /** Runs the main looper until the condition holds, while replies arrive; fails after 20 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** A new user of the server, logged in on the device. */
    protected static Server.User logIn() {
        AppSession.getInstance().setContext(RuntimeEnvironment.getApplication());
        Server.User user = server.newUser("device-" + System.nanoTime(), null, null, null);
        AppSession.getInstance().setToken(server.issueToken(user));
        return user;
    }

    /** Home, with the tab of that title selected as a user taps it. */
    protected static HomeActivity homeOnTab(int title) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup tabs = home.findViewById(R.id.tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            if (home.getString(title).contentEquals(((TextView) tab.getChildAt(1)).getText())) tab.performClick();
        }
        return home;
    }

    /** Lays the screen out at a phone's size, so that lists bind their visible rows. */
    protected static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
