/*
 * Sets up the whole app process. A static block registers the default pull-to-refresh header and
 * footer, and attachBaseContext installs multidex. onCreate then runs the framework onCreate,
 * loads preferences, guards the main looper, sets a default uncaught-exception handler, listens
 * for validated networks and hands SDK setup to a pooled background task. The memory callbacks
 * drop cached images held by Glide and BitmapCache, and getPackageName answers Chromium's
 * BuildInfo lookups differently. The framework onCreate is reached only through onCreateInternal
 * and superOnCreate, and it must run before every other startup step.
 */
package app;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.bumptech.glide.Glide;
import com.bytedance.boost_multidex.BoostMultiDex;
import com.google.firebase.FirebaseApp;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.nio.channels.OverlappingFileLockException;

import app.monitor.ActivityLifecycleHandler;

import me.jessyan.autosize.AutoSizeConfig;

import prefs.AppPreferences;

import sdk.SdkInitializer;

import util.ActivityStack;
import app.util.AppLog;
import util.ThreadPoolManager;

import app.ui.LoadingFooter;
import app.ui.LoadingHeader;
import app.util.BitmapCache;

public class MainApplication extends Application {
    static {
        // These run in a static initializer, so the creators are in place before any
        // SmartRefreshLayout in this process is built. Every layout that sets no header or footer
        // of its own gets these.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> createRefreshHeader(context, layout));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> createRefreshFooter(context, layout));
    }

    /**
     * Returns at once. SdkInitTask runs on a pooled thread, so the SDKs it starts may not be ready
     * when onCreate returns.
     */
    private void initSdksAsync() {
        ThreadPoolManager.getExecutor().execute(new SdkInitTask());
    }

    /**
     * The default creator calls this once for each layout, so each layout gets its primary colors
     * set before its header is returned.
     */
    private static RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
        // 2131099745 is an app color resource
        layout.setPrimaryColorsId(2131099745, android.R.color.white);
        return new LoadingHeader(context);
    }

    private static RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
        return new LoadingFooter(context);
    }

    /**
     * Keeps the main looper running after an OverlappingFileLockException by
     * restarting it and finishing the current activity.
     */
    private void installLooperGuard() {
        // The runnable is posted rather than run directly, so it runs inside the main looper.
        // Calling Looper.loop() there starts a nested loop that takes over message dispatch. An
        // OverlappingFileLockException from a message reaches the catch, and the outer while loop
        // restarts dispatch. Any other throwable leaves the loop and goes to the
        // uncaught-exception handler.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        while (true) {
                            Looper.loop();
                        }
                    } catch (OverlappingFileLockException e) {
                        AppLog.log("HJ Looper catch exception: " + e.getMessage());
                        ActivityStack.getInstance().getCurrentActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * superOnCreate must come first. Every later step shares one try block, so an exception at any
     * step skips the steps after it and is printed without stopping startup. Preferences are
     * initialised before the looper guard and the SDK task start.
     */
    public static void onCreateInternal(MainApplication app) {
        app.superOnCreate();
        try {
            AppPreferences.getInstance().init(app.getApplicationContext());
            app.installLooperGuard();
            // The previous default handler is neither saved nor called. Any crash that is not
            // survived ends with System.exit(0) in place of the platform's normal crash handling.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(@NonNull Thread thread, @NonNull Throwable e) {
                    AppLog.log(Thread.currentThread().getName() + "\u6355\u83b7\u5230\u5f02\u5e38: " + e.getMessage());
                    // Only an OverlappingFileLockException off the main thread is survived
                    if (Looper.getMainLooper() == Looper.myLooper() || !(e instanceof OverlappingFileLockException)) {
                        System.exit(0);
                    }
                }
            });
            // The callback is registered only on API 24 and above. It matches cellular, Wi-Fi or
            // VPN networks that are validated. Each override only delegates to the base class.
            ConnectivityManager systemService = (ConnectivityManager) app.getSystemService("connectivity");
            if (Build.VERSION.SDK_INT >= 24) {
                systemService.registerNetworkCallback(new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED).build(),
                        new ConnectivityManager.NetworkCallback() {
                            @Override
                            public void onAvailable(@NonNull Network network) {
                                super.onAvailable(network);
                            }

                            @Override
                            public void onCapabilitiesChanged(@NonNull Network network,
                                    @NonNull NetworkCapabilities capabilities) {
                                super.onCapabilitiesChanged(network, capabilities);
                            }

                            @Override
                            public void onLost(@NonNull Network network) {
                                super.onLost(network);
                            }
                        });
            }
            app.initSdksAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Both installers run after the base context is attached and before onCreate, so classes
        // in secondary dex files can load during startup. BoostMultiDex runs first, then the
        // support-library MultiDex.
        BoostMultiDex.install(this);
        MultiDex.install(this);
    }

    /**
     * Returns "null" to Chromium's BuildInfo lookups so that WebView does not
     * read the real package name.
     */
    @Override
    public String getPackageName() {
        // Above API 27 the stack is scanned, and the first frame from org.chromium.base.BuildInfo
        // decides the result. If that frame's method is getAll or getPackageName
        // (case-insensitive), "null" is returned. Any other method breaks the scan and the real
        // name is returned. For example, a first BuildInfo frame in getAll yields "null". A
        // failure while reading the stack also falls back to the real name.
        if (Build.VERSION.SDK_INT > 27) {
            try {
                for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
                    if ("org.chromium.base.BuildInfo".equalsIgnoreCase(element.getClassName())) {
                        if (!"getAll".equalsIgnoreCase(element.getMethodName())
                                && !"getPackageName".equalsIgnoreCase(element.getMethodName())) {
                            break;
                        }
                        return "null";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.getPackageName();
        }
        return super.getPackageName();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears both Glide's memory cache and BitmapCache. A failure is printed and
        // logged, never rethrown.
        try {
            Glide.get(this).clearMemory();
            BitmapCache.getInstance().clear();
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("HJ onLowMemory exception: " + e.getMessage());
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            // UI_HIDDEN clears only Glide, while COMPLETE and RUNNING_LOW clear only
            // BitmapCache. Glide.trimMemory(level) then runs for every level, including
            // those neither branch matches.
            if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                Glide.get(this).clearMemory();
            } else if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE
                    || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
                BitmapCache.getInstance().clear();
            }
            Glide.get(this).trimMemory(level);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("HJ onTrimMemory exception: " + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lgg/HJ;->onCreate()V");
        // This call runs before onCreateInternal, so it sees the application before the framework
        // onCreate and the setup that follows.
        DexBridge.appClassOnCreateBefore(this);
        onCreateInternal(this);
    }

    /**
     * Runs once on a pool thread and uses the enclosing application as the context for each SDK.
     * The lifecycle callbacks are registered here, after onCreate has returned, so activities
     * created before this point are not reported to ActivityLifecycleHandler.
     */
    class SdkInitTask implements Runnable {
        /**
         * This is the completion callback of AppLovin initialization. It ignores the
         * configuration, logs the success and turns on verbose logging.
         */
        private void onSdkInitialized(AppLovinSdkConfiguration configuration) {
            AppLog.log("AppLovinSdk initializeSdk success!");
            AppLovinSdk.getInstance(MainApplication.this).getSettings().setVerboseLogging(true);
        }

        @Override
        public void run() {
            FirebaseApp.initializeApp(MainApplication.this);
            MainApplication.this.registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());
            SdkInitializer.init();
            SdkInitializer.start();
            // AutoSize scales layouts against a 375 x 667 dp design size. For example, on a screen
            // 411 dp wide a 375 dp design width scales by 411/375, about 1.096.
            AutoSizeConfig.getInstance().setDesignWidthInDp(375);
            AutoSizeConfig.getInstance().setDesignHeightInDp(667);
            AppLovinSdkInitializationConfiguration.Builder builder = AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY",
                    MainApplication.this);
            builder.setMediationProvider("max");
            // The lambda holds this runner through task and passes the finished configuration to
            // onSdkInitialized.
            SdkInitTask task = this;
            AppLovinSdk.getInstance(MainApplication.this).initialize(builder.build(), configuration -> task.onSdkInitialized(configuration));
        }
    }

    /**
     * onCreateInternal is static and cannot call super itself, so this instance method gives it a
     * path to Application.onCreate.
     */
    private void superOnCreate() {
        super.onCreate();
    }
}
