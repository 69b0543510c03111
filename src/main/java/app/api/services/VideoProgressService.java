package app.api.services;

import app.api.ResultCallback;

/**
 * Video calls keyed by pvid and episode; progress is in seconds.
 */
public interface VideoProgressService {

    public void uploadEllatia(int pvid, int episode, long seconds, ResultCallback callback );

    public void unlockEllatia(int pvid, int episode, ResultCallback callback );

    public void loadEllatiaDetail(int pvid, int episode, ResultCallback callback );

}
