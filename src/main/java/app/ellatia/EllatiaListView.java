package app.ellatia;

import com.solnevo.money.duit.ui.activity.mtab.entity.ActivityEllatiaDetailEntity;
import com.solnevo.money.duit.ui.activity.mtab.entity.ActivityEllatiaListEntity;

/**
 * What EllatiaListPresenter reports to the ellatia grid: a page of the list and the detail of the
 * entry to open, each with its refusal code or exception.
 */
public interface EllatiaListView {
    void getEllaTiaList(ActivityEllatiaListEntity activityEllaTiaList);

    void getEllaTiaListErr(int errCode);

    void getEllaTiaListException(String errMsg, Throwable e);

    void getEllaTiaDetail(ActivityEllatiaDetailEntity activityEllaTiaDetailEntity);

    void getEllaTiaDetailErr(int errCode);

    void getEllaTiaDetailException(String errMsg, Throwable e);
}
