/*
 * Requests to load the notice list and to mark one notice read.
 */
package app.notice2;

public interface NoticeContract {

    void getNoticeList2();

    void readNotice(int id);
}
