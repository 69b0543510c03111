// Result.Failure and Result.value are internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.version

@PublishedApi
internal fun failure(exception: Throwable): Any = Result.Failure(exception)

/**
 * Rethrows the stored exception. A successful Result returns normally.
 */
@PublishedApi
internal fun Result<*>.throwOnFailure() {
    if (value is Result.Failure) throw (value as Result.Failure).exception
}
