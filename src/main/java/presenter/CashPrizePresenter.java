package presenter;

/**
 * The cash-prize screen's one request: its detail.
 */
public interface CashPrizePresenter {

    void loadFenreVelDetail();
}
