/*
 * Starts the apk download and ends the service at once: the download runs in the system's
 * DownloadManager, and only its id is kept, in preferences.
 */
package app.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.solnevo.money.duit.ui.account.entity.AppVerInfoEntity;

import app.util.PrefsHelper;

/**
 * Hands the new apk (extra "appVerinfo") to the system's DownloadManager, into the public Downloads
 * folder under the server's apk name, and stops. DownloadFinishReceiver installs it when done.
 */
public class ApkDownloadService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppVerInfoEntity info = intent == null ? null : (AppVerInfoEntity) intent.getSerializableExtra("appVerinfo");
        // With no info or an empty apk URL nothing is enqueued, but the service still stops.
        if (info != null && !TextUtils.isEmpty(info.getApkUrl())) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.getApkUrl()));
            request.setTitle(info.getTitle());
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, info.getApkName());
            long id = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
            // Each enqueue overwrites the stored id, so only the newest download's id is kept.
            PrefsHelper.getInstance(this).putLong("key_apk_download_id", id);
        }
        // stopSelf(startId) is ignored when a later start has arrived, so a newer command is not
        // cut short.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
