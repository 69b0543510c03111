package app.util

import androidx.activity.result.ActivityResultLauncher

/**
 * Opens the system picker for one image; the launcher's callback gets its Uri.
 */
object PhotoPickerHelper {
    fun launch(launcher: ActivityResultLauncher<String>) {
        launcher.launch("image/*")
    }
}
