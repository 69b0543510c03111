/*
 * Handles two DownloadManager broadcasts. A notification click opens the system downloads list. A
 * completed download is installed only if its id matches the one stored under key_apk_download_id
 * and the query for that id reports success. The local file path is taken from the download's
 * local URI and handed to FileUtils.installApk.
 */
package app.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

import app.util.FileUtils;
import app.util.PrefsHelper;

/**
 * Installs the apk that ApkDownloadService downloads once its download succeeds; a tap on the
 * download's notification opens the downloads list.
 */
public class DownloadFinishReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            // A receiver's context is not an activity, so the new-task flag is needed to start one
            // from it.
            context.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                || id != PrefsHelper.getInstance(context).getLong("key_apk_download_id", -1)) {
            return;
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // try-with-resources closes the cursor even when a column lookup throws.
        try (Cursor c = dm.query(new DownloadManager.Query().setFilterById(id))) {
            if (c.moveToFirst() && c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                String uri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                FileUtils.installApk(context, new File(Uri.parse(uri).getPath()));
            }
        }
    }
}
