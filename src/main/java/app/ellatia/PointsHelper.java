/*
 * Declares no members, and being final it cannot be subclassed.
 */
package app.ellatia;

public final class PointsHelper {
}
