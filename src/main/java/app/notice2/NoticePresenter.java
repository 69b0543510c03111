/*
 * Passes notice-list and read-notice requests to a NoticeModelImpl and relays each model callback
 * to a NoticeView. The list callback casts its result to NoticeList before handing it over. The
 * read callback reports only success, an error code or an exception, without any notice id.
 */
package app.notice2;

import app.api.ResultCallback;

import app.user2.NoticeList;

import notice.NoticeView;

import noticemodel.NoticeModel;
import noticemodel.NoticeModelImpl;

public class NoticePresenter implements NoticeContract {

    private NoticeView view;

    private NoticeModel model;

    public NoticePresenter(NoticeView view) {
        this.view = view;
        this.model = new NoticeModelImpl(this);
    }

    @Override
    public void getNoticeList2() {
        model.getNoticeList(new NoticeListCallback());
    }

    @Override
    public void readNotice(int id) {
        model.readNotice(id, new ReadNoticeCallback());
    }

    private class NoticeListCallback implements ResultCallback {

        @Override
        public void onSuccess(int code, Object result) {
            // A failed cast to NoticeList, or an exception the view throws while handling the
            // list, goes to getNoticeListException with a fixed message.
            try {
                NoticeList rqd = (NoticeList) result;
                view.getNoticeList(rqd);
            } catch (Exception e) {
                view.getNoticeListException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int code, Object result) {
            view.getNoticeListErr(code);
        }

        @Override
        public void onException(String msg, Throwable e) {
            view.getNoticeListException(msg, e);
        }
    }

    private class ReadNoticeCallback implements ResultCallback {

        @Override
        public void onSuccess(int code, Object result) {
            // code and result are dropped; the view only learns that the read succeeded.
            view.readNoticeSuccess();
        }

        @Override
        public void onError(int code, Object result) {
            view.readNoticeErr(code);
        }

        @Override
        public void onException(String msg, Throwable e) {
            view.readNoticeException(msg, e);
        }
    }

}
