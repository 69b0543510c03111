package app.suppress

/**
 * 异常抑制工具类：按 Android SDK 版本选择把“次要异常”绑定到“主异常”上的方式。
 */
open class ThrowableSuppressor : z7.a_2() {
    /**
     * SDK 版本未知（非 Android 环境）或不低于 [version] 时返回 true。
     */
    private fun supportsApi(version: Int): Boolean {
        // Read once when the holder object is first used, so every call sees the same cached
        // value.
        val sdkInt = SdkVersionHolder.value
        return sdkInt == null || sdkInt >= version
    }

    /**
     * 将 [exception] 作为“次要异常”关联到 [cause] 作为“主异常”上。
     *
     * 版本行为：
     * - Android API 19+（或无法识别版本）：直接调用 [Throwable.addSuppressed]。
     * - 更低版本：交给父类处理。
     *
     * @param cause 主异常：要被补充 suppressed 信息的“主线异常”
     * @param exception 次要异常：将作为 suppressed 追加到主异常上
     */
    override fun a(cause: Throwable, exception: Throwable) {
        // addSuppressed exists from API 19 on; off Android the version is null, so the platform
        // method is used there too.
        if (supportsApi(19)) {
            cause.addSuppressed(exception)
        } else {
            super.a(cause, exception)
        }
    }

    /**
     * 通过反射读取 android.os.Build.VERSION.SDK_INT；读取失败或值不大于 0 时为 null。
     */
    private object SdkVersionHolder {
        @JvmField
        val value: Int? = (try {
            // Reflection keeps this class loadable where android.os.Build does not exist; the
            // lookup then throws and yields null.
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) {
            null
        })?.takeIf { it > 0 }
    }
}
