/*
 * Packs major, minor and patch, each checked to be in 0..255, into one Int code with major in bits
 * 16 and up. Ordering, equality and hashing all use that code, so 1.8.22 becomes 65536+2048+22 =
 * 67606.
 */
package app.version

class Version(val major: Int, val minor: Int, val patch: Int) : Comparable<Version> {

    companion object {

        @JvmField
        val DEFAULT = DefaultVersionHolder.defaultVersion()
    }

    private val code = packVersion(major, minor, patch)

    /**
     * Subtraction can't overflow, since codes lie in 0..16777215; for example, 1.8.22 against
     * 1.9.0 gives 67606-67840 = -234.
     */
    override fun compareTo(other: Version): Int = code - other.code

    private fun packVersion(major: Int, minor: Int, patch: Int): Int {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        return major.shl(16) + minor.shl(8) + patch
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherVersion = (other as? Version) ?: return false
        return code == otherVersion.code
    }

    override fun hashCode(): Int = code

    override fun toString(): String = "$major.$minor.$patch"

}
