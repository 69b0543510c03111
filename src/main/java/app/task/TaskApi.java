package app.task;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public interface TaskApi {

    void getTaskDetail2(long taskId,String pkgName);

    void doTaskAction2(long taskId, long stepId);

    /**
     * The implementation forwards this value as a limit-profit id.
     */
    void uploadImageInstallAd(long taskId);

    void submitTaskImage2(long taskId, long stepId, long limitProfitId, int count, ArrayList<File> files);

    //获取点击剩余时间
    void getTaskStepOpenTime2(long taskId, long stepId);

    void uploadLinkEvent2(Context context, String pkgName, String extern, String aid);

}
