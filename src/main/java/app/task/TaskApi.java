/*
 * Declares the task operations the UI can start: loading details, running a step action, uploading
 * or submitting images, querying a step's click timing and reporting link events.
 */
package app.task;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public interface TaskApi {

    void getTaskDetail(long taskId,String pkgName);

    void doTaskAction(long taskId, long stepId);

    void uploadImageInstallAd(long limitProfitId);

    void submitTaskImage(long taskId, long stepId, long limitProfitId, int count, ArrayList<File> files);

    //获取点击剩余时间
    void getTaskStepOpenTime(long taskId, long stepId);

    void uploadLinkEvent(Context context, String linkHashId, String intentUrl, String event);

}
