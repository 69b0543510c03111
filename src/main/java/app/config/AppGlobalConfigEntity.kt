/*
 * Holds the global app settings that Gson reads from JSON keys such as app_type and disable_vpn,
 * through the SerializedName alias c. Setters are private, so other code only reads the values,
 * and equals, hashCode and toString all cover the same seven fields.
 */
package app.config

import com.google.gson.annotations.SerializedName as c

class AppGlobalConfigEntity {
    @c("app_type")
    var appType = 0
        private set

    @c("locale")
    var locale: String? = null
        private set

    @c("country")
    var country: String? = null
        private set

    @c("disable_vpn")
    var disableVpn = false
        private set

    @c("disable_develop_mod")
    var disableDevelopMode = false
        private set

    /**
     * Unlike the other fields this one has no public getter; only equals, hashCode and toString
     * read it.
     */
    @c("enable_game_center")
    private var enableGameCenter = false

    @c("gaid_valid")
    var gaidValid = false
        private set

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is AppGlobalConfigEntity) return false
        return appType == o.appType && locale == o.locale && country == o.country && disableVpn == o.disableVpn &&
            disableDevelopMode == o.disableDevelopMode && enableGameCenter == o.enableGameCenter &&
            gaidValid == o.gaidValid
    }

    /**
     * Uses the same fields as equals with a 31 multiplier, counting null strings as 0 and true as
     * 1, so equal objects hash equally.
     */
    override fun hashCode(): Int {
        var result = appType
        result = 31 * result + (locale?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (if (disableVpn) 1 else 0)
        result = 31 * result + (if (disableDevelopMode) 1 else 0)
        result = 31 * result + (if (enableGameCenter) 1 else 0)
        result = 31 * result + (if (gaidValid) 1 else 0)
        return result
    }

    /**
     * Labels locale as language and gaidValid as isGaidValid in the output.
     */
    override fun toString(): String {
        return "AppGlobalConfigEntity(" +
            "appType=$appType, " +
            "language=$locale, " +
            "country=$country, " +
            "disableVpn=$disableVpn, " +
            "disableDevelopMode=$disableDevelopMode, " +
            "enableGameCenter=$enableGameCenter, " +
            "isGaidValid=$gaidValid" +
            ")"
    }

    companion object {
        /**
         * Region name for the given app type.
         */
        fun countryName(type: Int): String {
            // Only types 1, 3 and 4 have names; any other value, such as 0 or 2, falls through to
            // Unknown.
            when (type) {
                1 -> return "Indonesia"
                3 -> return "Global"
                4 -> return "Philippines"
            }
            return "Unknown"
        }
    }
}
