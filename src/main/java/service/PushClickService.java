package service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import ad.callback.HomeActivity;
import app.push.PushNotifier;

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
            PushNotifier.getInstance().reportClickMessage(intent.getStringExtra("Id"), action, "success",
                    null, null, link, intent.getStringExtra("task_category"));
            if ("2".equals(action) || "3".equals(action)) {
                // From a service the home page needs a new task; 0 is the task tab, 2 the activity tab.
                startActivity(new Intent(this, HomeActivity.class).putExtra(HomeActivity.TO_PAGE, "2".equals(action) ? 0 : 2)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else if ("4".equals(action) && link != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                Intent clickIntent = intent.getParcelableExtra("clickIntent");
                if (clickIntent != null) {
                    startActivity(clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
