package app.io

import java.io.Closeable

/**
 * Closes [closeable]; when [cause] is set, an exception from close() is attached to it as suppressed.
 */
fun closeFinally(closeable: Closeable?, cause: Throwable?) {
    if (closeable == null) return
    if (cause == null) {
        closeable.close()
        return
    }
    // A close() failure is attached to cause, so the original error is not replaced by it.
    try {
        closeable.close()
    } catch (closeException: Throwable) {
        x7.a_2.a(cause, closeException)
    }
}
