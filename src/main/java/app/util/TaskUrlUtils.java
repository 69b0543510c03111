/*
 * Opens another app or its Play Store page from a task URL, then records what happened. openUrl
 * and openUrlForApp each choose a launch path from the URL prefix and an openType code and try
 * OpenAppUtils methods in turn: intent, package, Play Store, market, or a last fallback. They feed
 * the outcomes to ReportManager, PackageIntentManager and AppRunTimeReporter, all keyed by the
 * session user id from AppSession. parsePackageName supplies a package when the URL carries one,
 * and reportOpenResult logs each launch success or failure to AnalyticsHelper.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.base.BaseActivity;
import app.config.AppSession;
import app.monitor.PackageIntentManager;
import app.util2.OpenAppUtils;
import com.solnevo.money.duit.R;
import com.solnevo.money.duit.background.report.AppRunTimeReporter;
import com.solnevo.money.duit.background.report.ReportManager;

public class TaskUrlUtils {

    /**
     * 从url中获取包名.
     * 支持的解析的包url格式包括:
     * market://details?id=com.example.app
     * https://play.google.com/store/apps/details?id=com.example.app&referrer=...
     * android-app://com.example.app/https/...
     * intent://...#Intent;scheme=...;package=com.example.app;end
     */
    private static String parsePackageName(String url) {
        // Returns null for any other prefix and when the expected marker is missing; url itself
        // must be non-null.
        String pkgName = null;
        if (url.startsWith("market://details?")) {
            int idx = url.indexOf("id=");
            if (idx == -1) {
                return null;
            }
            String pkgNameTemp = url.substring(idx);
            int idx2 = pkgNameTemp.indexOf("&");
            if (idx2 == -1) {
                pkgName = pkgNameTemp.substring(3, pkgNameTemp.length());
            } else {
                pkgName = pkgNameTemp.substring(3, idx2);
            }
        } else if (url.startsWith("https://play.google.com/store/apps/details?")) {
            int idx = url.indexOf("id=");
            if (idx == -1) {
                return null;
            }
            String pkgNameTemp = url.substring(idx);
            int idx2 = pkgNameTemp.indexOf("&");
            if (idx2 == -1) {
                pkgName = pkgNameTemp.substring(3, pkgNameTemp.length());
            } else {
                pkgName = pkgNameTemp.substring(3, idx2);
            }
        } else if (url.startsWith("android-app://")) {
            pkgName = url.substring(14, url.length());
            int idx = pkgName.indexOf("/");
            if (idx != -1) {
                pkgName = pkgName.substring(0, idx);
            }
        } else if (url.startsWith("intent://")) {
            int pkgIdx = url.indexOf(";package=");
            if (pkgIdx == -1) {
                return null;
            }
            // 9 is the length of ";package="; the value runs to the next semicolon, or to the end
            // if there is none, so "...;package=com.example.app;end" gives "com.example.app".
            String pkgNameTemp = url.substring(pkgIdx + 9, url.length());
            int idx = pkgNameTemp.indexOf(";");
            if (idx == -1) {
                pkgName = pkgNameTemp.substring(0, pkgNameTemp.length());
            } else {
                pkgName = pkgNameTemp.substring(0, idx);
            }
        }

        return pkgName;
    }

    /**
     * Launches targetUrl according to openType and returns true only when an OpenAppUtils launch
     * call returned true. targetPkg is the app the task concerns and may differ from the package
     * parsed from the URL. initUrl is used only by the openByAnyMeans fallback under openType 2.
     * Exceptions from launch calls are logged and count as failure, and an openType outside 1 to 5
     * attempts nothing and returns false.
     */
    public static boolean openUrl(Context context, String targetUrl, String initUrl, String accountId, long tabId, long pageId, long parentId,
                                  int adPosition, int openType, int stateDelayTime, String targetPkg, boolean isWebView) {
        if (TextUtils.isEmpty(targetUrl)) {
            return false;
        }
        // 只处理https、http、android-app
        if (!targetUrl.startsWith("https://") && !targetUrl.startsWith("http://")
                && !targetUrl.startsWith("android-app://")) {
            return false;
        }
        boolean result = false;
        // 解析出跳转的包名
        String pkgName = parsePackageName(targetUrl);
        AppLog.log("Target pkg: " + targetPkg + ", target url: " + targetUrl + ", url pkg:" + pkgName);

        // openType 1 tries to open the app, then reports targetPkg to ReportManager if it is not
        // installed, whether or not the launch worked.
        if (openType == 1) {
            if (targetUrl.startsWith("android-app://")) {
                try {
                    // The intent is tried first; if it fails, the package parsed from the URL is
                    // launched directly, but only when it is installed.
                    result = OpenAppUtils.openByIntent(context, targetUrl);

                    if (!result && !TextUtils.isEmpty(pkgName)) {
                        if (OpenAppUtils.isInstalledApp(context, pkgName)) {
                            result = OpenAppUtils.openByPackage(context, pkgName);
                        }
                    }
                    if (result) {
                        // Success is reported under the URL's package, while failure below is
                        // reported under targetPkg.
                        reportOpenResult(isWebView, true, tabId, pkgName, null, "");
                    }
                } catch (Exception e) {
                    AppLog.logError("Open app by intent fail: " + targetUrl, e);
                }

                // This also runs after an exception, since result then stays false; the toast
                // needs a BaseActivity, so any other Context gets only the report.
                if (!result) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).toast(R.string.remove_no_app);
                    }
                    reportOpenResult(isWebView, false, tabId, targetPkg, null, "noapp");
                }

                // 弹跳未安装app，向后台上报
                if (!OpenAppUtils.isInstalledApp(context, targetPkg) && !TextUtils.isEmpty(targetPkg)) {
                    ReportManager.getInstance().reportTargetApp(
                            AppSession.getInstance().getUserId(),
                            targetPkg, accountId, tabId, pageId, parentId, adPosition);
                }
            } else if (targetUrl.startsWith("https://") || targetUrl.startsWith("http://")) {
                // Only Play Store details links are launched; any other http(s) URL leaves result
                // false but can still trigger the report below.
                if (targetUrl.startsWith("https://play.google.com/store/apps/details?")) {
                    try {
                        result = OpenAppUtils.openByGooglePlay(context, targetUrl);
                    } catch (Exception e) {
                        AppLog.logError("Open app by google play fail: " + targetUrl, e);
                    }
                }

                // 弹跳未安装app，向后台上报
                if (!TextUtils.isEmpty(targetPkg) && !OpenAppUtils.isInstalledApp(context, targetPkg)) {
                    ReportManager.getInstance().reportTargetApp(
                            AppSession.getInstance().getUserId(),
                            targetPkg, accountId, tabId, pageId, parentId, adPosition);
                }
            }
        } else if (openType == 2) {
            // Under openType 2 a missing target app is reported first, with blank account and
            // position fields, before any launch is tried.
            if (!TextUtils.isEmpty(targetPkg) && !OpenAppUtils.isInstalledApp(context, targetPkg)) {
                ReportManager.getInstance().reportTargetApp(
                        AppSession.getInstance().getUserId(),
                        targetPkg, "", 0L, 0L, 0L, 0);
            }

            // For an installed target the code sends a report with the full task context, launches
            // by package and, on success, starts a run-time record; stateDelayTime is multiplied
            // by 1000 before it is passed on.
            if (OpenAppUtils.isInstalledApp(context, targetPkg)) {
                try {
                    ReportManager.getInstance().reportTargetApp(
                            AppSession.getInstance().getUserId(),
                            targetPkg, accountId, tabId, pageId, parentId, adPosition);
                    result = OpenAppUtils.openByPackage(context, targetPkg);
                    AppLog.logWithTag("TaskUrlUtils", "-------- OpenAppUtils.openByPackage " + targetPkg + " " + result);
                    // When the launch returns false, the fallback opens initUrl; an exception
                    // skips that fallback and is reported with error type "others".
                    if (result) {
                        AppRunTimeReporter.getInstance()
                                .saveRunTime(AppSession.getInstance().getUserId(),
                                        targetPkg, 0, stateDelayTime * 1000, accountId, tabId, pageId, parentId, adPosition);
                        reportOpenResult(isWebView, true, tabId, targetPkg, null, "");
                    } else {
                        // 兜底处理方案
                        OpenAppUtils.openByAnyMeans(context, initUrl);
                    }
                } catch (Exception e) {
                    AppLog.logError("Open app by package: " + targetUrl, e);
                    reportOpenResult(isWebView, false, tabId, targetPkg, e, "others");
                }
            } else {
                // For a target that is not installed, this is the same android-app attempt as
                // openType 1, but the failure report uses the parsed pkgName instead of targetPkg.
                if (targetUrl.startsWith("android-app://")) {
                    try {
                        result = OpenAppUtils.openByIntent(context, targetUrl);

                        if (!result && !TextUtils.isEmpty(pkgName)) {
                            if (OpenAppUtils.isInstalledApp(context, pkgName)) {
                                result = OpenAppUtils.openByPackage(context, pkgName);
                            }
                        }
                        if (result) {
                            reportOpenResult(isWebView, true, tabId, pkgName, null, "");
                        }
                    } catch (Exception e) {
                        AppLog.logError("Open app by intent fail: " + targetUrl, e);
                    }

                    if (!result) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).toast(R.string.remove_no_app);
                        }
                        reportOpenResult(isWebView, false, tabId, pkgName, null, "noapp");
                    }

                    // Without targetPkg nothing is recorded, and false is returned even when the
                    // launch above succeeded.
                    if (TextUtils.isEmpty(targetPkg)) {
                        return false;
                    }

                    // On success the run time is saved directly; on failure a blank pending
                    // package intent and a run-time record are stored first, then initUrl is
                    // tried, and any exception from it is only printed.
                    if (result) {
                        AppRunTimeReporter.getInstance()
                                .saveRunTime(AppSession.getInstance().getUserId(),
                                        targetPkg, 0, stateDelayTime * 1000, accountId, tabId, pageId, parentId, adPosition);
                    } else { // 针对拉端后打开失败的场景
                        PackageIntentManager.getInstance().savePackageIntent(
                                AppSession.getInstance().getUserId(),
                                targetPkg, "", "", 0L, 0L, 0L, 0);

                        //向后台上报将要拉端
                        AppRunTimeReporter.getInstance()
                                .saveRunTimeRecord(AppSession.getInstance().getUserId(),
                                        targetPkg, 0, stateDelayTime * 1000, accountId, tabId, pageId, parentId, adPosition);
                        // 兜底处理方案
                        try {
                            OpenAppUtils.openByAnyMeans(context, initUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (targetUrl.startsWith("https://") || targetUrl.startsWith("http://")) {
                    // 拉端逻辑
                    if (targetUrl.startsWith("https://play.google.com/store/apps/details?")) {
                        try {
                            result = OpenAppUtils.openByGooglePlay(context, targetUrl);
                        } catch (Exception e) {
                            AppLog.logError("Open app by google play fail: " + targetUrl, e);
                        }
                    }

                    // A Play Store launch stores the pending intent and run-time record;
                    // otherwise, including for any non-Play http(s) URL, initUrl goes to
                    // openByAnyMeans and the method still returns false.
                    if (result) {
                        PackageIntentManager.getInstance().savePackageIntent(
                                AppSession.getInstance().getUserId(),
                                targetPkg, "", "", 0L, 0L, 0L, 0);
                        AppRunTimeReporter.getInstance()
                                .saveRunTimeRecord(AppSession.getInstance().getUserId(),
                                        targetPkg, 0, stateDelayTime * 1000, accountId, tabId, pageId, parentId, adPosition);
                    } else {
                        try {
                            OpenAppUtils.openByAnyMeans(context, initUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (openType == 3) {
            // openType 3 only launches and makes no reports or records: Play Store details links
            // open through the store, android-app links through intent then package, with a toast
            // when those fail.
            if (targetUrl.startsWith("https://") || targetUrl.startsWith("http://")) {
                if (targetUrl.startsWith("https://play.google.com/store/apps/details?")) {
                    try {
                        result = OpenAppUtils.openByGooglePlay(context, targetUrl);
                    } catch (Exception e) {
                        AppLog.logError("Open app by google play fail: " + targetUrl, e);
                    }
                }
            } else if (targetUrl.startsWith("android-app://")) {
                try {
                    result = OpenAppUtils.openByIntent(context, targetUrl);

                    if (!result && !TextUtils.isEmpty(pkgName)) {
                        if (OpenAppUtils.isInstalledApp(context, pkgName)) {
                            result = OpenAppUtils.openByPackage(context, pkgName);
                        }
                    }
                } catch (Exception e) {
                    AppLog.logError("Open app by intent fail: " + targetUrl, e);
                }

                if (!result) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).toast(R.string.remove_no_app);
                    }
                }
            }
        } else if (openType == 5) {
            // openTypes 5 and 4 share this android-app-only path, identical to the openType 3 one;
            // http(s) URLs do nothing and return false.
            if (targetUrl.startsWith("android-app://")) {
                try {
                    result = OpenAppUtils.openByIntent(context, targetUrl);

                    if (!result && !TextUtils.isEmpty(pkgName)) {
                        if (OpenAppUtils.isInstalledApp(context, pkgName)) {
                            result = OpenAppUtils.openByPackage(context, pkgName);
                        }
                    }
                } catch (Exception e) {
                    AppLog.logError("Open app by intent fail: " + targetUrl, e);
                }

                if (!result) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).toast(R.string.remove_no_app);
                    }
                }
            }
        } else if (openType == 4) {
            if (targetUrl.startsWith("android-app://")) {
                try {
                    result = OpenAppUtils.openByIntent(context, targetUrl);

                    if (!result && !TextUtils.isEmpty(pkgName)) {
                        if (OpenAppUtils.isInstalledApp(context, pkgName)) {
                            result = OpenAppUtils.openByPackage(context, pkgName);
                        }
                    }
                } catch (Exception e) {
                    AppLog.logError("Open app by intent fail: " + targetUrl, e);
                }

                if (!result) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).toast(R.string.remove_no_app);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Variant of openUrl for store and deep links: it accepts market, Play Store details,
     * android-app and intent URLs and returns false for anything else. Unlike openUrl it has no
     * initUrl fallback, and for deep links whose app is missing it can open the Play Store page
     * itself.
     */
    public static boolean openUrlForApp(Context context, String targetUrl, String accountId, long tabId, long pageId, long parentId,
                                        int adPosition, int openType, int stateDelayTime, String targetPkg, boolean isWebView) {
        if (TextUtils.isEmpty(targetUrl)) {
            return false;
        }
        final String prefixMarket = "market://details?";
        final String prefixGpUrl = "https://play.google.com/store/apps/details?";
        final String prefixApp = "android-app://";
        final String prefixIntent = "intent://";

        if (!targetUrl.startsWith(prefixMarket) && !targetUrl.startsWith(prefixGpUrl)
                && !targetUrl.startsWith(prefixApp) && !targetUrl.startsWith(prefixIntent)) {
            return false;
        }
        String pkgForCurTaskUrl = targetPkg;
        boolean result = false;
        // 没有传入包名时从url中解析
        if (TextUtils.isEmpty(pkgForCurTaskUrl)) {
            pkgForCurTaskUrl = parsePackageName(targetUrl);
        }
        AppLog.log("Target pkg: " + pkgForCurTaskUrl + ", target url: " + targetUrl);

        // For deep links the intent is tried first, and on failure the package is launched
        // directly if it is installed.
        if (targetUrl.startsWith(prefixApp) || targetUrl.startsWith(prefixIntent)) {
            try {
                result = OpenAppUtils.openByIntent(context, targetUrl);
            } catch (Exception e) {
                AppLog.logError("Open app by intent fail: " + targetUrl, e);
            }
            if (!result) {
                if (!TextUtils.isEmpty(pkgForCurTaskUrl) && OpenAppUtils.isInstalledApp(context, pkgForCurTaskUrl)) {
                    try {
                        result = OpenAppUtils.openByPackage(context, pkgForCurTaskUrl);
                        // A successful intent launch sends no analytics; only this package
                        // fallback does, with whatever it returned.
                        reportOpenResult(isWebView, result, tabId, pkgForCurTaskUrl, null, "");
                    } catch (Exception e) {
                        AppLog.logError("Open app by package: " + targetUrl, e);
                        reportOpenResult(isWebView, false, tabId, pkgForCurTaskUrl, e, "others");
                    }
                } else {
                    // Reached when the package is unknown or not installed; "noapp" is reported
                    // only when it is not installed.
                    if (!OpenAppUtils.isInstalledApp(context, pkgForCurTaskUrl)) {
                        reportOpenResult(isWebView, false, tabId, pkgForCurTaskUrl, null, "noapp");
                    }
                }
            }

            // Under openType 2 the records depend only on install state, not on whether the launch
            // worked. A missing app is reported and gets a blank pending intent and a run-time
            // record, while an installed one gets saveRunTime; both pass stateDelayTime times
            // 1000.
            if (openType == 2) { // 弹跳
                if (!TextUtils.isEmpty(pkgForCurTaskUrl)) {
                    if (!OpenAppUtils.isInstalledApp(context, pkgForCurTaskUrl)) {
                        ReportManager.getInstance().reportTargetApp(
                                AppSession.getInstance().getUserId(),
                                pkgForCurTaskUrl, "", 0L, 0L, 0L, 0);

                        PackageIntentManager.getInstance().savePackageIntent(
                                AppSession.getInstance().getUserId(),
                                pkgForCurTaskUrl, "", "", 0L, 0L, 0L, 0);
                        AppRunTimeReporter.getInstance()
                                .saveRunTimeRecord(AppSession.getInstance().getUserId(),
                                        pkgForCurTaskUrl, 0, stateDelayTime * 1000, accountId, tabId, pageId, parentId, adPosition);
                    } else { // 获得app上报时间
                        AppRunTimeReporter.getInstance()
                                .saveRunTime(AppSession.getInstance().getUserId(),
                                        pkgForCurTaskUrl, 0, stateDelayTime * 1000, accountId, tabId, pageId, parentId, adPosition);
                    }
                }
            } else { // 拉端
                if (!result && (!TextUtils.isEmpty(pkgForCurTaskUrl) && !OpenAppUtils.isInstalledApp(context, pkgForCurTaskUrl))) {
                    String gpUrl = "https://play.google.com/store/apps/details?id=" + pkgForCurTaskUrl;
                    try {
                        result = OpenAppUtils.openByGooglePlay(context, gpUrl);
                    } catch (Exception e) {
                        AppLog.logError("Open app by custom google play fail: " + gpUrl, e);
                    }

                    // openType 3 opens the store page but records nothing; the other types report
                    // the app and save a pending intent carrying the full task context and the
                    // original targetUrl.
                    if (result && openType != 3) {
                        ReportManager.getInstance().reportTargetApp(
                                AppSession.getInstance().getUserId(),
                                pkgForCurTaskUrl, accountId, tabId, pageId, parentId, adPosition);

                        PackageIntentManager.getInstance().savePackageIntent(
                                AppSession.getInstance().getUserId(),
                                pkgForCurTaskUrl, targetUrl, accountId, tabId,
                                pageId, parentId, adPosition);
                    }
                }
            }
        } else if (targetUrl.startsWith(prefixMarket) || targetUrl.startsWith(prefixGpUrl)) {
            if (targetUrl.startsWith(prefixMarket)) {
                try {
                    result = OpenAppUtils.openByMarket(context, "com.android.vending", targetUrl);
                } catch (Exception e) {
                    AppLog.logError("Open app by market fail: " + targetUrl, e);
                }
            } else if (targetUrl.startsWith(prefixGpUrl)) {
                try {
                    result = OpenAppUtils.openByGooglePlay(context, targetUrl);
                } catch (Exception e) {
                    AppLog.logError("Open app by google play fail: " + targetUrl, e);
                }
            }
            // Records are made only when the store opened, the package is known and not installed,
            // and openType is not 3; openType 2 also stores a blank pending intent and a run-time
            // record.
            if (result && !TextUtils.isEmpty(pkgForCurTaskUrl) && !OpenAppUtils.isInstalledApp(context, pkgForCurTaskUrl) && openType != 3) {
                ReportManager.getInstance().reportTargetApp(
                        AppSession.getInstance().getUserId(),
                        pkgForCurTaskUrl, accountId, tabId,
                        pageId, parentId, adPosition);

                if (openType == 2) {
                    PackageIntentManager.getInstance().savePackageIntent(
                            AppSession.getInstance().getUserId(),
                            pkgForCurTaskUrl, "", "", 0L, 0L, 0L, 0);
                    AppRunTimeReporter.getInstance()
                            .saveRunTimeRecord(AppSession.getInstance().getUserId(),
                                    pkgForCurTaskUrl, 0, stateDelayTime * 1000, accountId, tabId, pageId, parentId, adPosition);
                }
            }
        }

        return result;
    }

    /**
     * Logs one launch outcome to AnalyticsHelper under fixed task-detail keys, and taskId receives
     * the callers' tabId. A failure adds error_type when it is non-empty and error_info from the
     * exception message when an exception is given. The package goes into ex_a, and WebView
     * launches also copy it into ex_b and use a separate event name.
     */
    private static void reportOpenResult(boolean isWebView, boolean result, long taskId, String targetPkg, Exception exception, String errorType) {
        Bundle bundle = new Bundle();
        bundle.putString("module", "task");
        bundle.putString("page", "taskdetail");
        bundle.putString("action", "processtask");
        bundle.putString("event_type", "others");
        bundle.putString("page_info", String.valueOf(taskId));
        if (result) {
            bundle.putString("response_type", "success");
        } else {
            bundle.putString("response_type", "fail");
            if (!TextUtils.isEmpty(errorType)) {
                bundle.putString("error_type", errorType);
            }
            if (exception != null) {
                bundle.putString("error_info", exception.getMessage());
            }
        }
        // 记录此时的包名
        bundle.putString("ex_a", targetPkg);

        if (isWebView) {
            bundle.putString("ex_b", targetPkg);
            AnalyticsHelper.getInstance().logEvent("taskdetail_webview_jumpgp", bundle);
        } else {
            AnalyticsHelper.getInstance().logEvent("taskdetail_openotherapp", bundle);
        }
    }
}
