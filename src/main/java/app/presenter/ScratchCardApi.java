/*
 * Declares four scratch card requests: watched video, open, detail, and points.
 */
package app.presenter;

public interface ScratchCardApi {
    void reportWatchedVideo(int cardId);
    void openScratchCard(int id);
    void loadScratchCardDetail();
    void loadUserPoints();
}
