/*
 * Forwards each NoticeModel call to ApiClient and hands the caller's callback through, so replies
 * go straight back. The list request sends no parameters, and the read request sends only the
 * notice id as decimal text.
 */
package noticemodel;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.notice2.NoticePresenter;

public class NoticeModelImpl implements NoticeModel {

    private NoticePresenter presenter;

    public NoticeModelImpl(NoticePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void getNoticeList(ResultCallback callback) {
        ApiClient.getInstance().getNoticeList(null, callback);
    }

    @Override
    public void readNotice(int id, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        ApiClient.getInstance().markNoticeRead(params, callback);
    }
}
