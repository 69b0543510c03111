/*
 * Fetches the notice list or marks one notice as read.
 */
package noticemodel;

import app.api.ResultCallback;

public interface NoticeModel {
    void getNoticeList(ResultCallback callback);

    void readNotice(int id, ResultCallback callback);
}
