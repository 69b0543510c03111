/*
 * Starts the gallery picker and turns the Intent a picker returns into a file path; a null Intent,
 * or one without a data Uri, gives null.
 */
package app.util2;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.util.UriPathHelper;

/**
 * Paths of images returned by the document picker and the media gallery.
 */
public class UriFileUtils {

    public static String getDocumentImagePath(Activity activity, Intent data) {
        Uri uri = data == null ? null : data.getData();
        return uri == null ? null : UriPathHelper.INSTANCE.getPath(activity, uri, "");
    }

    public static void openGallery(Activity activity, int requestCode) {
        // ACTION_PICK on the external images collection; the pick comes back to the activity's
        // onActivityResult under requestCode, ready for getMediaImagePath.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    public static String getMediaImagePath(Activity activity, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        // Asks the content resolver for the DATA column of the picked row; try-with-resources
        // closes the cursor on every path.
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // A null cursor or an empty result gives null; index 0 is DATA, the only column
            // requested.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
