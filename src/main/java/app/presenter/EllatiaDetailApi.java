/*
 * Declares detail loading, progress upload with a long position, and episode unlocking.
 */
package app.presenter;

public interface EllatiaDetailApi {
    void loadEllatiaDetail(int id,int episode);
    void uploadEllatia(int id,int episode, long position);
    void unlockEllatia(int id,int episode);
}
