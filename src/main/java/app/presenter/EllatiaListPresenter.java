package app.presenter;

import app.api.ResultCallback;
import app.api.services.ListingService;
import app.api.services.ListingServiceImpl;
import app.ellatia.EllatiaListView;

import com.solnevo.money.duit.ui.activity.mtab.entity.ActivityEllatiaDetailEntity;
import com.solnevo.money.duit.ui.activity.mtab.entity.ActivityEllatiaListEntity;

/**
 * Sends list and detail requests to ListingService and sends each outcome to EllatiaListView.
 */
public class EllatiaListPresenter implements EllatiaListApi {

    private EllatiaListView view;
    private ListingService model;

    public EllatiaListPresenter(EllatiaListView view) {
        this.view = view;
        model = new ListingServiceImpl();
    }


    @Override
    public void loadEllatiaDetail(int id, int episode) {
        model.loadVideoDetails(id,episode,new EllatiaDetailCallback());
    }

    @Override
    public void loadEllatiaList(int limit, int page) {
        // Limit and page are forwarded unchanged to the listing service.
        model.loadPage(limit,page,new EllatiaListCallback());
    }


    private class EllatiaListCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            // A payload that is not an ActivityEllatiaListEntity fails the cast and is reported as
            // a conversion exception.
            try {
                ActivityEllatiaListEntity returnedType = (ActivityEllatiaListEntity) o;
                view.getEllaTiaList(returnedType);
            } catch (Exception e) {
                view.getEllaTiaListException("data convert exception.",e);
            }
        }
        @Override
        public void onError(int code,Object o) {
            view.getEllaTiaListErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.getEllaTiaListException(s,t);
        }
    }

    private class EllatiaDetailCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            // A payload that is not an ActivityEllatiaDetailEntity fails the cast and goes to the
            // detail exception handler.
            try {
                ActivityEllatiaDetailEntity returnedType = (ActivityEllatiaDetailEntity) o;
                view.getEllaTiaDetail(returnedType);
            } catch (Exception e) {
                view.getEllaTiaDetailException("data convert exception.",e);
            }
        }
        @Override
        public void onError(int code,Object o) {
            // Only the code is passed on, and the error payload is dropped.
            view.getEllaTiaDetailErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.getEllaTiaDetailException(s,t);
        }
    }
}
