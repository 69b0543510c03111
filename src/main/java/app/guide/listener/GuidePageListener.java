package app.guide.listener;

/** Told the index of each guide page as it shows, from 0. */
public interface GuidePageListener {
    void onPageChanged(int page);
}
