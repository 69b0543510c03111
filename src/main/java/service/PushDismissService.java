package service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.push.PushNotifier;

/**
 * Started when the user swipes a push notification away: reports the cleared message.
 */
public class PushDismissService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            PushNotifier.getInstance().reportClearMessage(intent.getStringExtra("Id"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
