package app.api.services;

import app.api.ResultCallback;

/**
 * In the implementation, passing -1 to reportWatchedVideo sends an empty card id.
 */
public interface ScratchCardService {

    public void reportWatchedVideo(int cardId, ResultCallback callback );

    public void loadScratchCardDetail( ResultCallback callback );

    public void openScratchCard( int cardId, ResultCallback callback );

    public void loadUserPoints( ResultCallback callback );

}
