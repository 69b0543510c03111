// Stands in for the device and its user: runs the app under Robolectric from the manifest's launcher
// activity and takes the user's commands on standard input until its end (README "Run").
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(Device.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Device.Back.class)
public class Device {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(Device.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** A phone's VM is "Dalvik": Retrofit then hands its replies to the main thread, as on the device. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> c) throws InitializationError { super(c); }

        @Override protected void beforeTest(Sandbox s, FrameworkMethod m, Method b) throws Throwable {
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try { Class.forName("retrofit2.Platform", true, b.getDeclaringClass().getClassLoader()); }
            finally { System.setProperty("java.vm.name", vm); }
            super.beforeTest(s, m, b);
        }
    }

    /**
     * The back key on an activity ends, as on a phone, in the activity's own finish() (where it may set its
     * result); Robolectric's only marks the activity finished.
     */
    @Implements(Activity.class)
    public static class Back extends ShadowActivity {
        @Implementation @Override protected void onBackPressed() { realActivity.finish(); }
    }

    static class Act { ActivityController<? extends Activity> c; Intent intent; Activity caller; boolean resumed = true, stopped; }

    final PrintStream out = System.out;
    final List<Act> stack = new ArrayList<>();
    Application app;
    Intent outside; Activity outsideCaller; // an activity of another app, waiting for `result`
    int toasts;
    Bitmap screenBitmap; // what frame() draws into

    @Test public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        takeOverMainLoop();
        startProviders(app);
        // The device's advertising id (none without Google Play services): AD_ID=… ./run gives one.
        if (System.getenv("AD_ID") != null) {
            android.provider.Settings.Secure.putString(app.getContentResolver(), "advertising_id", System.getenv("AD_ID"));
        }
        // As on a phone, the app has no usage access until the user turns it on in the settings.
        shadowOf((android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(),
                android.app.AppOpsManager.MODE_IGNORED);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        launch(launcher, null);
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            try { command(line.split("\\s+")[0], line.replaceFirst("^\\S+\\s*", "")); settle(); }
            catch (Throwable t) { out.println("error: " + t); t.printStackTrace(); }
        }
    }

    void command(String cmd, String arg) throws Exception {
        if (cmd.equals("wait")) {
            long ms = (long) (Double.parseDouble(arg) * 1000);
            for (long t = 0; t < ms; t += 50) {
                Thread.sleep(Math.min(50, ms - t)); // background threads and the server go on in real time
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - t)));
                settle();
                frame(); // a frame each step: view animations (a fade-out) run with the clock
            }
            return;
        }
        if (stack.isEmpty()) { out.println("error: no activity (the app has closed)"); return; }
        View w = topWindow();
        switch (cmd) {
            case "screen": screen(w); break;
            case "tap": View v = find(w, arg); if (v != null) tap(w, v, arg); break;
            case "swipe": View sv = find(w, arg); if (sv != null) swipe(sv); break;
            case "type":
                String id = arg.split("\\s+")[0];
                View e = find(w, id);
                if (e instanceof EditText) { e.requestFocus(); ((EditText) e).setText(arg.substring(id.length()).trim()); }
                else if (e != null) out.println("error: " + id + " is no EditText");
                break;
            case "back":
                w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "rub": View r = find(w, arg); if (r != null) rub(r); break;
            case "link":
                String[] l = arg.split("\\s+", 2);
                View lv = find(w, l[0]);
                WebView page = lv == null ? null : webView(lv);
                if (page != null) link(page, l[1]);
                else if (lv != null) out.println("error: no web page in " + l[0]);
                break;
            case "shot": shot(arg); break;
            case "result": result(arg.split("\\s+")); break;
            default: out.println("error: unknown command " + cmd + " (screen, tap, swipe, type, rub, link, back, wait, shot, result)");
        }
    }

    /**
     * On a phone the application's looper guard (MainApplication) re-enters Looper.loop() and from
     * then on is the main thread's loop. Here the device drives the main looper itself, so the
     * guard's pending takeover is dropped before the first message runs.
     */
    public static void takeOverMainLoop() throws Exception {
        java.lang.reflect.Field head = android.os.MessageQueue.class.getDeclaredField("mMessages");
        java.lang.reflect.Field next = android.os.Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        for (android.os.Message m = (android.os.Message) head.get(Looper.getMainLooper().getQueue()); m != null;
                m = (android.os.Message) next.get(m)) {
            Runnable r = m.getCallback();
            if (r != null && r.getClass().getName().startsWith("app.MainApplication")) {
                m.getTarget().removeCallbacks(r);
                return;
            }
        }
    }

    // --- the activities: those the app starts become the top one, finished ones go

    Act top() { return stack.isEmpty() ? null : stack.get(stack.size() - 1); }

    void launch(Intent i, Activity caller) throws Exception {
        ResolveInfo r = app.getPackageManager().resolveActivity(i, 0);
        if ((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) for (Act a : stack) a.c.get().finish();
        // The manifest's launch mode: singleTask brings its activity in the stack to the top (those above it
        // finish), singleTop lets its activity on top take the intent; either gets onNewIntent, no new one.
        int mode = r.activityInfo.launchMode;
        for (int k = stack.size() - 1; k >= 0; k--) {
            Act a = stack.get(k);
            if (a.c.get().isFinishing()) continue;
            if (mode == ActivityInfo.LAUNCH_SINGLE_TASK && a.c.get().getClass().getName().equals(r.activityInfo.name)
                    || mode == ActivityInfo.LAUNCH_SINGLE_TOP && a.c.get().getClass().getName().equals(r.activityInfo.name) && a == top()) {
                for (int j = k + 1; j < stack.size(); j++) stack.get(j).c.get().finish();
                pause(top());
                a.c.newIntent(i);
                if (a == top()) { a.c.resume(); a.resumed = true; } // else it comes back when those above it have gone
                return;
            }
            if (mode == ActivityInfo.LAUNCH_SINGLE_TOP) break;
        }
        Act below = top(), a = new Act();
        if (below != null) pause(below);
        a.intent = i;
        a.caller = caller;
        a.c = Robolectric.buildActivity(Class.forName(r.activityInfo.name).asSubclass(Activity.class), i);
        a.c.setup();
        stack.add(a);
        if (below != null) stop(below);
    }

    void pause(Act a) { if (a.resumed) { a.c.pause(); a.resumed = false; } }

    void stop(Act a) { pause(a); if (!a.stopped) { a.c.stop(); a.stopped = true; } }

    /** Runs the work due now, then follows the activities the app started or finished. */
    void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = false;
        List<Intent> forResult = new ArrayList<>();
        if (top() != null) for (IntentForResult f; (f = shadowOf(top().c.get()).getNextStartedActivityForResult()) != null; ) forResult.add(f.intent);
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
            Activity caller = top() == null ? null : top().c.get();
            boolean fr = forResult.stream().anyMatch(i::filterEquals);
            ResolveInfo r = app.getPackageManager().resolveActivity(i, 0);
            if (r != null && r.activityInfo.packageName.equals(app.getPackageName())) { launch(i, fr ? caller : null); continue; }
            out.println("outside: " + i + (fr ? " (waits for result)" : ""));
            if (fr) { outside = i; outsideCaller = caller; }
        }
        for (int k = stack.size() - 1; k >= 0; k--) {
            Act a = stack.get(k);
            if (!a.c.get().isFinishing()) continue;
            changed = true;
            stack.remove(k);
            pause(a);
            if (a.caller != null && !a.caller.isFinishing())
                shadowOf(a.caller).receiveResult(a.intent, shadowOf(a.c.get()).getResultCode(), shadowOf(a.c.get()).getResultIntent());
            Act b = top();
            if (k == stack.size() && b != null && !b.c.get().isFinishing()) {
                if (b.stopped) { b.c.restart(); b.stopped = false; }
                if (!b.resumed) { b.c.resume(); b.resumed = true; }
            }
            stop(a);
            a.c.destroy();
        }
        if (changed) settle();
    }

    void result(String[] a) {
        if (outside == null) { out.println("error: no outside activity waits for a result"); return; }
        Intent data = new Intent();
        for (int k = 1; k < a.length; k++) {
            String[] kv = a[k].split("=", 2);
            // data=URI is the reply's data (a picked image); other pairs are string extras
            if (kv[0].equals("data") && kv.length > 1) data.setData(android.net.Uri.parse(kv[1]));
            else data.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
        }
        int code = a[0].equals("ok") ? Activity.RESULT_OK : a[0].equals("cancel") ? Activity.RESULT_CANCELED : Integer.parseInt(a[0]);
        if (code == Activity.RESULT_OK && outside.getComponent() != null
                && outside.getComponent().getClassName().endsWith("signin.internal.SignInHubActivity")) {
            googleAccount(data);
            // The picker keeps the account as Play services does (GoogleSignIn.getLastSignedInAccount then returns it).
            com.google.android.gms.auth.api.signin.internal.SignInConfiguration config = outside.getBundleExtra("config").getParcelable("config");
            com.google.android.gms.auth.api.signin.internal.zbn.zbc(app).zbe(config.zba(), data.getParcelableExtra("googleSignInAccount"));
        }
        Intent i = outside;
        outside = null;
        shadowOf(outsideCaller).receiveResult(i, code, data);
        // The outside activity has gone: the app's window has the focus again.
        if (top() != null) top().c.windowFocusChanged(true);
    }

    /** The external storage: one folder for the process, as a phone's stays one, with the public folders in it. */
    private static java.nio.file.Path externalStorage;

    /** Starts the content providers of the manifest (androidx.startup's, the FileProvider), as the system does at an app's start. */
    @SuppressWarnings("unchecked")
    public static void startProviders(Application app) throws Exception {
        if (externalStorage == null) externalStorage = java.nio.file.Files.createTempDirectory("external-storage");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(externalStorage);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(externalStorage);
        android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS);
        if (info.providers == null) return;
        for (android.content.pm.ProviderInfo p : info.providers) {
            Robolectric.buildContentProvider((Class<? extends android.content.ContentProvider>) Class.forName(p.name)).create(p);
        }
    }

    /**
     * Google Play services' account picker answers with the chosen account: `result ok id=… email=…
     * name=…` gives it that account (built from the library's own JSON form of an account).
     */
    public static void googleAccount(Intent data) {
        try {
            org.json.JSONObject j = new org.json.JSONObject();
            String id = data.getStringExtra("id");
            j.put("id", id).put("tokenId", "id-token-" + id).put("email", data.getStringExtra("email"))
                    .put("displayName", data.getStringExtra("name")).put("obfuscatedIdentifier", id)
                    .put("expirationTime", String.valueOf(Long.MAX_VALUE / 1000)).put("grantedScopes", new org.json.JSONArray());
            data.putExtra("googleSignInAccount", com.google.android.gms.auth.api.signin.GoogleSignInAccount.zab(j.toString()));
            data.putExtra("googleSignInStatus", com.google.android.gms.common.api.Status.RESULT_SUCCESS);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // --- the screen: the top window is the last window shown over the top activity (a dialog, a popup)

    View topWindow() {
        View d = top().c.get().getWindow().getDecorView(), t = d;
        List<View> ws = WindowManagerGlobal.getInstance().getWindowViews();
        for (int k = ws.indexOf(d) + 1; k > 0 && k < ws.size(); k++) if (ws.get(k).isShown()) t = ws.get(k);
        return t;
    }

    void screen(View w) {
        out.println(top().c.get().getClass().getName());
        if (w != top().c.get().getWindow().getDecorView()) {
            Object o = w;
            for (Dialog g : ShadowDialog.getShownDialogs()) if (g.getWindow().getDecorView() == w) o = g;
            out.println("window " + o.getClass().getName());
        }
        if (outside != null) out.println("outside (waits for result): " + outside);
        if (ShadowToast.shownToastCount() > toasts) { toasts = ShadowToast.shownToastCount(); out.println("toast \"" + toastText() + "\""); }
        ViewGroup c = w.findViewById(android.R.id.content);
        if (c == null) list(w, 0);
        else for (int k = 0; k < c.getChildCount(); k++) list(c.getChildAt(k), 0);
    }

    /** The latest toast's text: its own, or the first text of the view it shows (a toast with its own layout). */
    static CharSequence toastText() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        View v = ShadowToast.getLatestToast().getView();
        while (t == null && v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) v = ((ViewGroup) v).getChildAt(0);
        return t != null || !(v instanceof TextView) ? t : ((TextView) v).getText();
    }

    void list(View v, int depth) {
        if (!visible(v)) return;
        boolean show = !(v instanceof ViewGroup) || v.getId() != View.NO_ID || v.isClickable();
        if (show) {
            StringBuilder s = new StringBuilder("  ".repeat(depth)).append(name(v)).append(' ').append(v.getClass().getSimpleName());
            CharSequence t = text(v);
            if (v instanceof TextView || t != null) s.append(" \"").append(String.valueOf(t).replace("\n", "\\n")).append('"');
            if (v instanceof EditText && t.length() == 0 && ((EditText) v).getHint() != null) s.append(" hint=\"").append(((EditText) v).getHint()).append('"');
            if (v instanceof Checkable && ((Checkable) v).isChecked()) s.append(" checked");
            if (!v.isEnabled()) s.append(" disabled");
            if (v.isSelected()) s.append(" selected");
            out.println(s);
        }
        if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) list(((ViewGroup) v).getChildAt(k), show ? depth + 1 : depth);
    }

    static boolean visible(View v) { return v.isShown() && v.getGlobalVisibleRect(new Rect()); }

    static String name(View v) {
        try { return v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId()); }
        catch (RuntimeException e) { return "-"; }
    }

    static CharSequence text(View v) { return v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription(); }

    /**
     * The view with that id name, text or hint (KEY#N: the Nth of them, in the order `screen` lists them): one in
     * sight first, else one scrolled out of sight.
     */
    View find(View w, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(key);
        boolean nth = !find(w, key, false, new ArrayList<>()) && m.matches();
        String k = nth ? m.group(1) : key;
        int n = nth ? Integer.parseInt(m.group(2)) : 1;
        List<View> found = new ArrayList<>();
        if (!find(w, k, true, found) || found.size() < n) find(w, k, false, found = new ArrayList<>());
        if (found.size() >= n && n > 0) return found.get(n - 1);
        out.println("error: no view " + key + " in the top window");
        return null;
    }

    /** Adds the matching views under v to found, in the order `screen` lists them; whether there is one. */
    static boolean find(View v, String key, boolean inSight, List<View> found) {
        if (!v.isShown() || inSight && !visible(v)) return !found.isEmpty();
        if (key.equals(name(v)) || text(v) != null && key.equals(text(v).toString().trim())
                || v instanceof EditText && key.equals(String.valueOf(((EditText) v).getHint()))) found.add(v);
        else if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) find(((ViewGroup) v).getChildAt(k), key, inSight, found);
        return !found.isEmpty();
    }

    /**
     * A finger's tap: it lands on the view or the first clickable view around it (a list's item). Its down and up go
     * through the window (the activity's or dialog's dispatchTouchEvent) to the view; one they miss is clicked.
     */
    void tap(View w, View v, String key) {
        if (!v.isEnabled()) { out.println("error: " + key + " is disabled"); return; }
        View at = v;
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> p = (AdapterView<?>) v.getParent();
                int pos = p.getPositionForView(v);
                p.performItemClick(v, pos, p.getItemIdAtPosition(pos));
                return;
            }
            v = (View) v.getParent();
        }
        if (!v.isClickable()) out.println("error: nothing clickable at " + key);
        else if (!v.isEnabled()) out.println("error: " + key + " is disabled");
        else if (!touch(w, at, v)) v.performClick();
    }

    /** A finger's down and up in the middle of the part of `at` in sight, given to the window; whether `target` took them. */
    static boolean touch(View w, View at, View target) {
        Rect r = new Rect();
        if (!at.getGlobalVisibleRect(r)) return false;
        long t = SystemClock.uptimeMillis();
        for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, a, r.exactCenterX(), r.exactCenterY(), 0);
            w.dispatchTouchEvent(e);
            e.recycle();
        }
        return target.isPressed(); // pressed by the finger, its click queued
    }

    /** A finger rubbed over the whole view, row by row, as over a scratch card. */
    public static void rub(View v) {
        long t = SystemClock.uptimeMillis();
        float row = v.getResources().getDisplayMetrics().density * 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int k = 0; k * row <= v.getHeight(); k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, k % 2 == 0 ? 0 : v.getWidth(), k * row, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, k % 2 == 0 ? v.getWidth() : 0, k * row, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, v.getHeight(), 0));
    }

    /**
     * A finger drawn up across the middle of the view (a page scrolled): down, moves, up. A WebView in the view takes the
     * gesture, as a phone's under the finger does (Robolectric's has no frame and takes no touch).
     */
    void swipe(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        View web = webView(v);
        if (web != null) v = web;
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int k = 0; k < actions.length; k++) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + 20 * k, actions[k], x, y - Math.min(k, 2) * y / 4, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * A link of the page tapped once the page has loaded: its load is reported finished (Robolectric's WebView loads
     * nothing), then the page's client takes the link, or the page loads it.
     */
    public static void link(WebView page, String url) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        if (client == null) { page.loadUrl(url); return; }
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        WebResourceRequest tapped = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url)
                        : m.getReturnType() == boolean.class ? m.getName().equals("isForMainFrame") || m.getName().equals("hasGesture") : null);
        if (!client.shouldOverrideUrlLoading(page, tapped)) page.loadUrl(url);
    }

    /** The first WebView shown in v (v itself, or one of its children), or null. */
    static WebView webView(View v) {
        if (v instanceof WebView) return v.isShown() ? (WebView) v : null;
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            WebView w = webView(((ViewGroup) v).getChildAt(k));
            if (w != null) return w;
        }
        return null;
    }

    /** Draws a frame of the top activity, as a screen does: scrolls that move as they are drawn (a ViewPager's) reach where the clock puts them. */
    void frame() {
        View d = stack.isEmpty() ? null : top().c.get().getWindow().getDecorView();
        if (d == null || d.getWidth() <= 0 || d.getHeight() <= 0) return;
        if (screenBitmap == null || screenBitmap.getWidth() != d.getWidth() || screenBitmap.getHeight() != d.getHeight()) {
            screenBitmap = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        }
        drawingTime(d);
        d.draw(new Canvas(screenBitmap));
    }

    /** A window's drawing time is the clock's, as a screen's frame sets it: view animations go by it. */
    static void drawingTime(View w) {
        Object info = org.robolectric.util.ReflectionHelpers.getField(w, "mAttachInfo");
        if (info != null) org.robolectric.util.ReflectionHelpers.setField(info, "mDrawingTime", android.os.SystemClock.uptimeMillis());
    }

    /** Draws the top activity and the windows over it, each where its gravity puts it. */
    void shot(String file) throws Exception {
        DisplayMetrics m = app.getResources().getDisplayMetrics();
        Bitmap b = Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        View d = top().c.get().getWindow().getDecorView();
        List<View> ws = WindowManagerGlobal.getInstance().getWindowViews();
        for (int k = ws.indexOf(d); k >= 0 && k < ws.size(); k++) {
            View w = ws.get(k);
            if (!w.isShown()) continue;
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) w.getLayoutParams();
            if ((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) c.drawColor(Color.argb((int) (p.dimAmount * 255), 0, 0, 0));
            Rect r = new Rect();
            Gravity.apply(p.gravity != 0 ? p.gravity : Gravity.TOP | Gravity.LEFT, w.getWidth(), w.getHeight(), new Rect(0, 0, b.getWidth(), b.getHeight()), p.x, p.y, r);
            c.save();
            c.translate(r.left, r.top);
            drawingTime(w);
            w.draw(c);
            c.restore();
        }
        try (FileOutputStream o = new FileOutputStream(file)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        out.println("wrote " + file);
    }
}
