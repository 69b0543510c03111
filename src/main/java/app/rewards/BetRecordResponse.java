package app.rewards;

import java.util.ArrayList;
import l4.c;

public class BetRecordResponse {

    @c("meta")
    private PageMeta meta;

    @c("data")
    private ArrayList<BetRecord> records;

    /**
     * Returns the held list itself, not a copy; it is null if never filled.
     */
    public ArrayList<BetRecord> getRecords() {
        return records;
    }

    public PageMeta getMeta() {
        return meta;
    }
}
