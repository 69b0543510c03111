package app.model;

/**
 * One episode page of an ellatia: the series (pvid), the 1-based episode (sid) and its title.
 */
public class EllatiaVideoItem {
    private final int pvid;
    private final int sid;
    private final String title;

    public EllatiaVideoItem(int pvid, int sid, String title) {
        this.pvid = pvid;
        this.sid = sid;
        this.title = title;
    }

    public int getPvid() {
        return pvid;
    }

    public int getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }
}
