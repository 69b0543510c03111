/*
 * Reports the notification click first, then opens a screen chosen by the action string, falling
 * back to the intent the notification carried, and stops itself at once without ever binding.
 */
package service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import ad.callback.HomeActivity;
import app.push.PushNotifier;
import app.util2.OpenAppUtils;

/**
 * Started by a tap on a push notification (PushNotifier.showNotification): reports the click and
 * opens the page the message's action names (1 app, 2 task list, 3 activity page, 4 browser).
 */
public class PushClickService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getStringExtra("action");
            String link = intent.getStringExtra("action_link");
            // Reported before any navigation, so a failed or missing screen still counts as a
            // click; the status is passed as success in every case.
            PushNotifier.getInstance().reportClickMessage(intent.getStringExtra("Id"), action, "success",
                    null, null, link, intent.getStringExtra("task_category"));
            // Actions are compared as strings, so a null or unknown action, or action 4 without a
            // link, reaches the fallback branch.
            if ("2".equals(action)) {
                HomeActivity.ToTaskListPage(this);
            } else if ("3".equals(action)) {
                HomeActivity.ToActivityPage(this);
            } else if ("4".equals(action) && link != null) {
                OpenAppUtils.openByScheme(this, link);
            } else {
                Intent clickIntent = intent.getParcelableExtra("clickIntent");
                if (clickIntent != null) {
                    // Starting an activity from a service context needs a new task, or Android
                    // refuses the start.
                    startActivity(clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }
        // Stops only if no later start request is pending, and not sticky means a killed service
        // is not restarted with a null intent.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
