/*
 * Callbacks through which the notice presenter reports list results, error codes, exceptions and
 * the outcome of mark-as-read requests.
 */
package notice;

import app.user2.NoticeList;

public interface NoticeView {
    void getNoticeList(NoticeList noticeList);

    void getNoticeListErr(int errCode);

    void getNoticeListException(String errMsg, Throwable throwable);

    void readNoticeSuccess();
    void readNoticeErr(int errCode);
    void readNoticeException(String errMsg, Throwable throwable);
}
