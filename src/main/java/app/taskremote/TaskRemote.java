/*
 * Declares the server requests a task detail screen makes, one method per call; each takes the ids
 * it needs and reports the outcome through the given ResultCallback instead of returning a value.
 */
package app.taskremote;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import app.api.ResultCallback;

/**
 * The task detail's requests to the server.
 */
public interface TaskRemote {

    void getTaskDetail(long taskId, String pkgName, ResultCallback callback);

    void doTaskAction(long taskId, long stepId, ResultCallback callback);

    void uploadImageInstallAd(long limitProfitId, ResultCallback callback);

    void submitTaskImage(long stepId, int count, ArrayList<File> files, ResultCallback callback);

    void getTaskStepOpenTime(long taskId, long stepId, ResultCallback callback);

    void uploadLinkEvent(Context context, String linkHashId, String intentUrl, String event, ResultCallback callback);
}
