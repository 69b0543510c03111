package app.presenter;

/**
 * Ellatia detail and paged list requests, with results delivered to the view.
 */
public interface EllatiaListApi {
    void loadEllatiaDetail(int id,int episode);
    void loadEllatiaList(int limit,int page);
}
