/*
 * Callbacks for a points summary: the summary, an error code, or a message with its cause.
 */
package app.ellatia;

import app.user.PointsSummary;

public interface PointsView {
    void getUserPoints(PointsSummary p);
    void getUserPointsErr(int code);
    void getUserPointsException(String msg, Throwable t);
}
