package app.ellatia;

import app.model.ScratchCard;
import app.model.VideoRewardResult;
import app.user.PointsSummary;

/**
 * Outcomes of ScratchCardPresenter's four requests: the card detail, the watched-video report, the
 * user's totals and the opened card.
 */
public interface ScratchCardView {
    void getScratchCardDetail(ScratchCard scratchCard);
    void getScratchCardDetailErr(int code);
    void getScratchCardDetailException(String msg, Throwable t);

    void watchedVideo();
    void watchedVideoErr(int code);
    void watchedVideoException(String msg, Throwable t);

    void getUserPoints(PointsSummary pointsSummary);
    void getUserPointsErr(int code);
    void getUserPointsException(String msg, Throwable t);

    void openScratchCard(VideoRewardResult result);
    void openScratchCardErr(int code);
    void openScratchCardException(String msg, Throwable t);
}
