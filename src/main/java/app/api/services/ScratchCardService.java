package app.api.services;

import app.api.ResultCallback;

/**
 * In the implementation, passing -1 to drawCard sends an empty card id.
 */
public interface ScratchCardService {

    public void drawCard(int cardId, ResultCallback callback );

    public void loadCards( ResultCallback callback );

    public void loadCard( int card_id, ResultCallback callback );

    public void resetCards( ResultCallback callback );

}
