package app.api.services;

import app.api.ResultCallback;

/**
 * Video calls keyed by pvid and lid; progress is in seconds.
 */
public interface VideoProgressService {

    public void saveProgress(int pvid, int lid, long seconds, ResultCallback callback );

    public void startVideo(int pvid, int lid, ResultCallback callback );

    public void endVideo(int pvid, int lid, ResultCallback callback );

}
