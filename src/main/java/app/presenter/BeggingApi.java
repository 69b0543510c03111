package app.presenter;

/**
 * Betting requests, where submitBegging forwards all four values unchanged.
 */
public interface BeggingApi {
    void loadFloatBanner();
    void submitBegging(int itemId,int unitPoints,int itemQuantity,int selectedGifts);
    void loadBeggingList();
}
