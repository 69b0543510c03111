/*
 * Supplies the fixed version 1.8.22, which initializes Version.DEFAULT.
 */
package app.version

internal object DefaultVersionHolder {

    @JvmStatic
    fun defaultVersion(): Version {
        return Version(1, 8, 22)
    }
}
