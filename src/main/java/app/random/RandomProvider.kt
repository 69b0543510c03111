package app.random

import app.suppress.ThrowableSuppressor
import kotlin.random.Random

open class RandomProvider : ThrowableSuppressor() {
    /**
     * True when the SDK version is unknown or at least [version].
     */
    private fun isSdkAtLeast(version: Int): Boolean {
        // This is the same check as in ThrowableSuppressor, with its own cached holder.
        val sdkInt = ReflectedSdkVersion.sdkInt
        return sdkInt == null || sdkInt >= version
    }

    /**
     * On API 34 and above, or off Android, the random source comes from i8.a_2(); below that the
     * parent's result is kept.
     */
    override fun b(): Random = if (isSdkAtLeast(34)) {
        i8.a_2()
    } else {
        super.b()
    }

    /**
     * Reads android.os.Build.VERSION.SDK_INT by reflection; null when unavailable or not positive.
     */
    private object ReflectedSdkVersion {
        @JvmField
        val sdkInt: Int? = (try {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) {
            null
        })?.takeIf { it > 0 }
    }
}
