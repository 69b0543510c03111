package app.version

import app.suppression.SuppressionHelper

/**
 * Adds the specified exception to the list of exceptions that were
 * suppressed in order to deliver this exception.
 */
public fun Throwable.addSuppressed(exception: Throwable) {
    // A throwable is never recorded as suppressed by itself. Passing the same instance does
    // nothing.
    if (this !== exception) {
        SuppressionHelper.addSuppressed(this, exception)
    }
}
