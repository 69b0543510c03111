/*
 * Declares three requests: floating banner, a four-int submission, and the list.
 */
package app.presenter;

public interface BeggingApi {
    void loadFloatBanner();
    void submitBegging(int points,int bettingId,int optionId,int tokens);
    void loadBeggingList();
}
