/*
 * Gives this build's version name, or an empty string when none is available.
 */
package app.util

import app.util2.AppInfo
import prefs.AppPreferences

/**
 * This build's version.
 */
class DeviceInfo {
    companion object {
        fun getVersionName(): String = AppInfo.getAppVersionName(AppPreferences.getInstance().context) ?: ""
    }
}
