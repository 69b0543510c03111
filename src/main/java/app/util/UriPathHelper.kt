package app.util

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * The file behind a picked image's Uri: a file Uri's own path, or a copy of a content Uri's data
 * in the app's "UploadFile" dir (named fileName, or after the time when that is empty).
 */
object UriPathHelper {
    fun getPath(context: Context, uri: Uri, fileName: String): String? {
        if ("file" == uri.scheme) {
            return uri.path
        }
        val input = context.contentResolver.openInputStream(uri) ?: return null
        val dir = context.getExternalFilesDir("UploadFile") ?: File(context.filesDir, "UploadFile")
        dir.mkdirs()
        val file = File(dir, fileName.ifEmpty { "img_" + System.currentTimeMillis() })
        input.use { i -> file.outputStream().use { i.copyTo(it) } }
        return file.absolutePath
    }
}
