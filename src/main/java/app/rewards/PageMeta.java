package app.rewards;

import l4.c;

/**
 * Only offset has a getter; an unfilled offset reads as 0.
 */
public class PageMeta {
    @c("limit")
    private int limit;

    @c("offset")
    private int offset;

    @c("summary")
    private int summary;

    public int getOffset() {
        return offset;
    }
}
