/*
 * Shows push notifications and reports their lifecycle to analytics through one process-wide
 * instance. isMessageValid decides whether a message may be shown, and nextNotificationId hands
 * out ids that survive restarts through preferences. showNotification builds the notification from
 * a PushMessage and sends a tap either straight to activities or through PushClickService, and a
 * dismissal through PushDismissService. It posts the notification under the message's id, then
 * logs a shown or not-shown event. Separately, showCustomNotification keeps one ongoing
 * custom-layout notification under id 1, cached in fields, so later calls only rewrite its two
 * text views and post it again.
 */
package app.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import app.feedback3.DetailActivity;

import ad.callback.HomeActivity;

import app.ellatia.PointsHomeActivity;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.PrefsHelper;

import app.config.AppSession;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import service.PushClickService;
import service.PushDismissService;

public class PushNotifier {

    /**
     * volatile lets the double-checked locking in getInstance hand a fully constructed instance to
     * other threads.
     */
    private static volatile PushNotifier instance = null;
    private final ExecutorService executor;
    private NotificationManager notificationManager;
    /**
     * Cached together with notificationManager and remoteViews by the first showCustomNotification
     * call. While all three are set, later calls and updateRemoteViewText reuse them instead of
     * building a new notification.
     */
    private Notification notification;
    private RemoteViews remoteViews;
    /**
     * Zero means the stored value has not been read yet. nextNotificationId loads it on first use
     * and then counts in memory.
     */
    private int notificationCounter;

    private PushNotifier() {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * 获取PushNotifier单例实例
     *
     * @return PushNotifier实例
     */
    public static PushNotifier getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (PushNotifier.class) {
                if (instance == null) {
                    instance = new PushNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * Every report method starts its bundle from the helper's common parameters, then adds the
     * module, action and event type before logging.
     */
    public void reportGetMessage(PushMessage message) {
        Bundle bundle = AnalyticsHelper.getInstance().addCommonParams(null);
        bundle.putString("module", "push");
        bundle.putString("action", "pushmessage");
        bundle.putString("event_type", "others");
        bundle.putString("response_info", message.getMessageId());
        AnalyticsHelper.getInstance().logEvent("push_getmessage", bundle);
    }

    public void reportClearMessage(String messageId) {
        Bundle bundle = AnalyticsHelper.getInstance().addCommonParams(null);
        bundle.putString("module", "push");
        bundle.putString("action", "pushmessage");
        bundle.putString("event_type", "click");
        bundle.putString("reference_info", messageId);
        // Unlike the other report methods, this one logs through the object returned by
        // getAnalytics() instead of AnalyticsHelper.logEvent.
        AnalyticsHelper.getInstance().getAnalytics().logEvent("push_clearmessage", bundle);
    }

    /**
     * 点击上报
     *
     * @param messageId    推送id
     * @param responseInfo 跳转类型(1：打开app 2：打开任务列表 3：打开活动页面 4：打开网页)
     * @param responseType 响应类型
     * @param errorType    错误类型
     * @param errorInfo    错误信息
     * @param exA          附加信息（responseInfo 为 4 时上报）
     * @param exB          附加信息（responseInfo 为 2 且不为空时上报）
     */
    public void reportClickMessage(String messageId, String responseInfo, String responseType,
                                   String errorType, String errorInfo, String exA, String exB) {
        Bundle bundle = AnalyticsHelper.getInstance().addCommonParams(null);
        bundle.putString("module", "push");
        bundle.putString("action", "pushmessage");
        bundle.putString("event_type", "click");
        bundle.putString("reference_info", messageId);
        bundle.putString("response_type", responseType);
        // Example: responseInfo "2" with exB "t9" gives response_info "opentasklist" and ex_a
        // "t9", and an empty exB leaves ex_a out. A null code, or any code other than "1" to "4",
        // adds no response_info at all.
        if ("1".equals(responseInfo)) {
            bundle.putString("response_info", "openapp");
        } else if ("2".equals(responseInfo)) {
            bundle.putString("response_info", "opentasklist");
            if (!TextUtils.isEmpty(exB)) {
                bundle.putString("ex_a", exB);
            }
        } else if ("3".equals(responseInfo)) {
            bundle.putString("response_info", "openactivity");
        } else if ("4".equals(responseInfo)) {
            bundle.putString("response_info", "openbrower");
            // The ex_a key holds exB for code "2" but exA here, and it is put even when exA is
            // null.
            bundle.putString("ex_a", exA);
        }
        bundle.putString("error_type", errorType);
        bundle.putString("error_info", errorInfo);
        AnalyticsHelper.getInstance().logEvent("push_clickmessage", bundle);
    }

    /**
     * Registers the shared "channel_id" channel: high importance, hidden on the lock screen, with
     * vibration. Android keeps the importance of a channel id that already exists, so these
     * settings only count on the first registration.
     */
    public NotificationCompat.Builder createChannelBuilder(NotificationManager notificationManager, Context context) {
        // 针对 Android 8.0 以上版本，创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel_id";
            String channelName = "channel_name";
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.canShowBadge();
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
            // 创建通知构造器
            return new NotificationCompat.Builder(context, channelId);
        }
        // Below 8.0 the builder ignores the channel id, and priority set on the builder decides
        // how the notification alerts.
        return new NotificationCompat.Builder(context, "channel_id");
    }

    /**
     * Returns ids starting at 2. The first call in a process resumes from the persisted value, or
     * from 1 when none is stored, then increments; later calls continue from there. At Integer.MAX_VALUE the
     * counter resets to 2 and returns 3, so the increment can never overflow. Each value handed
     * out is persisted under "notificationId".
     */
    public int nextNotificationId(Context context) {
        if (notificationCounter == 0) {
            Object savedId = PrefsHelper.getInstance(context).get("notificationId");
            notificationCounter = 1;
            // A missing or non-numeric stored value, or one of 1 or less, leaves the counter at 1.
            // Example: a stored 57 makes this call return 58 and store 58.
            if (savedId instanceof Number && ((Number) savedId).intValue() > 1) {
                notificationCounter = ((Number) savedId).intValue();
            }
        }
        // 避免整数溢出
        if (notificationCounter == Integer.MAX_VALUE) {
            // 重置 notificationCounter 变为2，因为1用于服务的通知
            notificationCounter = 2;
        }

        notificationCounter++;
        // Storing every id lets a new process continue past ids that may still be on screen, so a
        // new push does not reuse one of them.
        PrefsHelper.getInstance(context).putInt("notificationId", notificationCounter);

        return notificationCounter;
    }

    public boolean isSystemNotificationEnabled(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean areNotificationsEnabled = true;
        // Both branches answer whether the app may post notifications. 8.0 and later ask the
        // platform manager; older versions go through NotificationManagerCompat.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            areNotificationsEnabled = notificationManager.areNotificationsEnabled();
        } else {
            NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
            areNotificationsEnabled = managerCompat.areNotificationsEnabled();
        }
        return areNotificationsEnabled;
    }

    /**
     * Returns false at the first failing check and logs a not-shown event naming it: expiry is
     * checked first, then, only when a login token is present, a pushStatus other than 1. A
     * logged-out user skips the status check.
     */
    public boolean isMessageValid(Context context, int pushStatus, String validityPeriod, int messageType, String messageId) {
        // 有效期为 "0" 表示不校验过期时间，否则为秒级时间戳
        if (!"0".equals(validityPeriod)) {
            // Seconds are scaled to milliseconds before comparing with the clock, so "120" becomes
            // 120000 ms, long past, and the message counts as expired. A null or non-numeric value
            // makes parseLong throw NumberFormatException, which is not caught here.
            long expireLong = Long.parseLong(validityPeriod) * 1000;
            if (expireLong < System.currentTimeMillis()) {
                PushNotifier.getInstance().reportNoShowMessage(messageId, "system_expired");
                return false;
            }
        }

        // 已登录时，仅在 pushStatus 为 1 时展示
        if (!TextUtils.isEmpty(AppSession.getInstance().getToken())) {
            if (pushStatus != 1) {
                PushNotifier.getInstance().reportNoShowMessage(messageId, "app_shutdown");
                return false;
            }
        }
        return true;
    }

    public boolean isNotificationEnabled(@NonNull Context context) {
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        return managerCompat.areNotificationsEnabled();
    }

    /**
     * Puts the reason under response_type. This file passes system_expired, app_shutdown and
     * system_shutdown.
     */
    public void reportNoShowMessage(@NonNull String messageId, String messageResponseType) {
        Bundle bundle = AnalyticsHelper.getInstance().addCommonParams(null);
        bundle.putString("module", "push");
        bundle.putString("action", "pushmessage");
        bundle.putString("event_type", "others");
        bundle.putString("reference_info", messageId);
        bundle.putString("response_type", messageResponseType);
        AnalyticsHelper.getInstance().logEvent("push_noshowmessage", bundle);
    }

    /**
     * Does nothing until showCustomNotification has created remoteViews. After that it rewrites
     * the title and subtitle views and posts again under id 1, so the existing notification
     * updates in place.
     */
    public void updateRemoteViewText(String title, String subTitle) {
        if (remoteViews != null) {
            remoteViews.setTextViewText(2131363138, title);
            remoteViews.setTextViewText(2131363280, subTitle);
            // 确保通知仍然存在，以便我们可以更新它
            notificationManager.notify(1, notification);
        }
    }

    @SuppressLint("RemoteViewLayout")
    public void showCustomNotification(Context context, String noweetTitle, String sendOutSubTitle) {
        // Once built, the layout, intents and page indexes from the first call are kept. Later
        // calls change only the two texts.
        if (notificationManager != null && remoteViews != null && notification != null) {
            updateRemoteViewText(noweetTitle, sendOutSubTitle);
            return;
        }
        // 初始化 NotificationManager
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 加载自定义小布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            remoteViews = new RemoteViews(context.getPackageName(), 2131558754);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), 2131558755);
        }
        // 设置小布局中的文本内容
        remoteViews.setTextViewText(2131363138, noweetTitle);
        remoteViews.setTextViewText(2131363280, sendOutSubTitle);

        // 创建点击事件的 PendingIntent
        Intent openAppIntent = new Intent();
        openAppIntent.setClass(context, HomeActivity.class);
        openAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openAppIntent.putExtra("TO__PAGE", 3);
        openAppIntent.putExtra("is_click_page_from_notification", true);
        // The page index is read from AppSession once, when the notification is first built.
        // Text-only updates do not refresh it.
        openAppIntent.putExtra("notification_jump_page_index", AppSession.getInstance().getTypeTwo());

        Intent openAppNOWEETIntent = new Intent();
        openAppNOWEETIntent.setClass(context, HomeActivity.class);
        openAppNOWEETIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openAppNOWEETIntent.putExtra("TO__PAGE", 1);
        openAppNOWEETIntent.putExtra("is_click_page_from_notification", true);
        openAppNOWEETIntent.putExtra("notification_jump_page_index", 0);

        Intent sendOutIntent = new Intent();
        sendOutIntent.setClass(context, HomeActivity.class);
        sendOutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sendOutIntent.putExtra("TO__PAGE", 4);
        sendOutIntent.putExtra("is_click_page_from_notification", true);
        sendOutIntent.putExtra("notification_jump_page_index", AppSession.getInstance().getTypeOne());

        PendingIntent openAppPendingIntent;
        PendingIntent openAppNOWEETPendingIntent;
        PendingIntent sendOutPendingIntent;

        // Request codes 100, 101 and 102 keep three separate PendingIntents. The three intents
        // differ only in extras, which intent matching ignores, so a shared code would make them
        // resolve to the same PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // 适用于 Android 12 及以上版本
            openAppPendingIntent = PendingIntent.getActivity(context, 100, openAppIntent,
                    PendingIntent.FLAG_IMMUTABLE);
            openAppNOWEETPendingIntent = PendingIntent.getActivity(context, 101, openAppNOWEETIntent,
                    PendingIntent.FLAG_IMMUTABLE);
            sendOutPendingIntent = PendingIntent.getActivity(context, 102,
                    sendOutIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            // 适用于低于 Android 12 的版本
            openAppPendingIntent = PendingIntent.getActivity(context, 100, openAppIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            openAppNOWEETPendingIntent = PendingIntent.getActivity(context, 101, openAppNOWEETIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            sendOutPendingIntent = PendingIntent.getActivity(context, 102, sendOutIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Only two of the three intents are bound to views. sendOutPendingIntent becomes the tap
        // action for the whole notification.
        remoteViews.setOnClickPendingIntent(2131362540, openAppPendingIntent);
        remoteViews.setOnClickPendingIntent(2131362588, openAppNOWEETPendingIntent);
        // 构建通知
        NotificationCompat.Builder builder = createChannelBuilder(notificationManager,
                context);
        //构建自定义的Notification.DecoratedCustomViewStyle()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        builder.setCustomContentView(remoteViews);
        // The same RemoteViews serves the collapsed, expanded and legacy content, so both sizes
        // show the same two lines.
        builder.setCustomBigContentView(remoteViews);
        builder.setContent(remoteViews);

        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setSmallIcon(2131231610); // 设置小图标
        builder.setAutoCancel(false);
        // The next step overwrites the built flags with the ongoing flag alone. This drops
        // anything the builder set and keeps the notification from being swiped away.
        notification = builder.build();
        // 设置标志以指示通知是持续的
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // 设置通知的内容 Intent
        notification.contentIntent = sendOutPendingIntent;

        // 显示通知
        notification.when = System.currentTimeMillis();
        // nextNotificationId never returns 1, so ordinary pushes cannot replace this notification.
        notificationManager.notify(1, notification);
    }

    public void showNotification(Context context, PushMessage message, Intent intent) {

        Notification notification = buildNotification(context, message);

        // For "6" and "7", getActivities stacks the target on top of HomeActivity, so Back from
        // the target lands on the home screen. These taps go straight to the activities, not
        // through PushClickService. The target is PointsHomeActivity opened at page 0, or
        // DetailActivity.
        if ("6".equals(message.getTaskDetails()) || "7".equals(message.getTaskDetails())) {
            Intent[] intentList = new Intent[2];
            Intent homeIntent = new Intent(context, HomeActivity.class);
            Intent intent2 = null;
            if ("6".equals(message.getTaskDetails())) {
                intent2 = new Intent(context, PointsHomeActivity.class);
                intent2.putExtra("TO__PAGE", 0);
            } else if ("7".equals(message.getTaskDetails())) {
                intent2 = new Intent(context, DetailActivity.class);
            }
            intentList[0] = homeIntent;
            intentList[1] = intent2;

            // The notification id doubles as the request code, so PendingIntents of notifications
            // with different ids stay separate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                notification.contentIntent = PendingIntent.getActivities(context,
                        message.getNotificationId(), intentList,
                        PendingIntent.FLAG_IMMUTABLE);
            } else {
                notification.contentIntent = PendingIntent.getActivities(context,
                        message.getNotificationId(), intentList,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else {
            // 通知点击事件处理
            Intent clickIntent = new Intent(context, PushClickService.class);
            // The caller's intent travels inside the service intent as an extra. task_id is added
            // only when taskDetails is non-empty, even if taskId itself is set.
            clickIntent.putExtra("clickIntent", intent);
            clickIntent.putExtra("Id", message.getMessageId());
            clickIntent.putExtra("action", message.getAction());
            clickIntent.putExtra("action_link", message.getActionLink());
            if (!TextUtils.isEmpty(message.getTaskCategory())) {
                clickIntent.putExtra("task_category", message.getTaskCategory());
            }
            if (!TextUtils.isEmpty(message.getTaskDetails())) {
                clickIntent.putExtra("action_task_details", message.getTaskDetails());
                clickIntent.putExtra("task_id", message.getTaskId());
            }

            // With the same request code, FLAG_UPDATE_CURRENT makes a later message replace the
            // extras of the earlier PendingIntent instead of reusing them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                notification.contentIntent = PendingIntent.getService(context,
                        message.getNotificationId(), clickIntent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                notification.contentIntent = PendingIntent.getService(context,
                        message.getNotificationId(), clickIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }

        // 删除事件监听
        Intent dismissIntent = new Intent(context, PushDismissService.class);
        dismissIntent.putExtra("Id", message.getMessageId());
        dismissIntent.putExtra("visibility", message.getVisibility());

        // This shares its request code with the tap intent but targets a different service class,
        // so the two remain distinct PendingIntents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notification.deleteIntent = PendingIntent.getService(context, message.getNotificationId(),
                    dismissIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            notification.deleteIntent = PendingIntent.getService(context, message.getNotificationId(),
                    dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting happens before the enabled check. When notifications are off, the event logged
        // is system_shutdown instead of a show event.
        notificationManager.notify(message.getNotificationId(), notification);

        boolean areNotificationsEnabled = isNotificationEnabled(context);
        if (areNotificationsEnabled) {
            //已经显示
            reportShowMessage(message);
        } else {
            reportNoShowMessage(message.getMessageId(),
                    "system_shutdown");
        }
    }

    public void reportShowMessage(PushMessage message) {
        Bundle bundle = AnalyticsHelper.getInstance().addCommonParams(null);
        bundle.putString("module", "push");
        bundle.putString("action", "pushmessage");
        bundle.putString("event_type", "others");
        bundle.putString("reference_info", message.getMessageId());
        AnalyticsHelper.getInstance().logEvent("push_showmessage", bundle);
    }

    /**
     * Builds text, icon, priority, sound, channel and image only. showNotification attaches the
     * tap and dismiss intents afterwards.
     */
    private Notification buildNotification(Context context,
                                           PushMessage message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                message.getChannelId());
        int sdkVersion = Build.VERSION.SDK_INT;
        builder.setSmallIcon(2131755009);
        builder.setContentTitle(message.getTitle());
        builder.setContentText(message.getContent());
        builder.setShowWhen(true);
        // Android 8.0 以下通过 priority 设置优先级
        if (sdkVersion < Build.VERSION_CODES.O) {
            int currentPriority;
            if (message.getPriority() == 1) {
                currentPriority = Notification.PRIORITY_MIN;
            } else if (message.getPriority() == 2) {
                currentPriority = Notification.PRIORITY_LOW;
            } else if (message.getPriority() == 3) {
                currentPriority = Notification.PRIORITY_DEFAULT;
            } else {
                currentPriority = Notification.PRIORITY_HIGH;
            }
            builder.setPriority(currentPriority);
        }
        // 设置自定义通知音
        if (message.getSound() != null) {
            builder.setSound(message.getSound());
        }

        // Android 8.0 及以上版本需要创建 NotificationChannel 并在渠道上设置通知音
        if (sdkVersion >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(message.getChannelId(),
                    message.getChannelName(), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(message.getChannelDescription());
            if (message.getSound() != null) {
                channel.setSound(message.getSound(), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            NotificationManager manager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        // 设置锁屏可见 VISIBILITY_PUBLIC=可见
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        if (!TextUtils.isEmpty(message.getImageUrl())) {
            Bitmap bitmap = null;
            FutureTarget<Bitmap> futureTarget = null;
            try {

                futureTarget =
                        Glide.with(context)
                                .asBitmap()
                                .load(message.getImageUrl())
                                .submit();
                // get() blocks until Glide has loaded the bitmap, and Glide rejects this call on
                // the main thread. showNotification therefore has to run on a background thread
                // when an image URL is set.
                bitmap = futureTarget.get();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed load is only logged, and the notification is shown without a large
                // icon.
                AppLog.log("show Notification Icon Exception:" + e.getMessage() + "," + e.getCause());
            } finally {
                if(futureTarget != null) {
                    Glide.with(context).clear(futureTarget);
                }
            }
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
        }

        // A tap removes this notification, unlike the ongoing custom one, which disables
        // auto-cancel.
        builder.setAutoCancel(true);

        //设置通知默认振动和闪光灯，未设置自定义通知音时也使用默认提示音
        if (message.getSound() != null) {
            // With a custom sound, only vibration and lights come from the defaults. DEFAULT_ALL
            // would include DEFAULT_SOUND and override the custom sound.
            builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        } else {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }

        // 构建通知
        return builder.build();
    }
}
