/*
 * Implements the task requests by packing each call's ids into a string map of named params and
 * handing it, with the callback, to the shared ApiClient instance; the image upload adds a file
 * list, and link events add the device's Android id read from the passed context.
 */
package app.taskremote;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.task.TaskApi;
import app.util.DeviceUtils;

/**
 * Sends the task detail's requests through ApiClient, each with its ids as params.
 */
public class TaskRemoteImpl implements TaskRemote {

    public TaskRemoteImpl(TaskApi taskApi) {
    }

    @Override
    public void getTaskDetail(long taskId, String pkgName, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("task_id", String.valueOf(taskId));
        // The package name is optional: when it is null the request carries only task_id.
        if (pkgName != null) {
            params.put("package_name", pkgName);
        }
        ApiClient.getInstance().getTaskDetail(params, callback);
    }

    @Override
    public void doTaskAction(long taskId, long stepId, ResultCallback callback) {
        // The action request and the start-time check send the same two params, built by ids().
        ApiClient.getInstance().getTaskAction(ids(taskId, stepId), callback);
    }

    @Override
    public void uploadImageInstallAd(long limitProfitId, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("limit_profit_id", String.valueOf(limitProfitId));
        ApiClient.getInstance().uploadImageInstallAd(params, callback);
    }

    @Override
    public void submitTaskImage(long stepId, int count, ArrayList<File> files, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("step_id", String.valueOf(stepId));
        params.put("count", String.valueOf(count));
        ApiClient.getInstance().uploadStepImage(params, files, callback);
    }

    @Override
    public void getTaskStepOpenTime(long taskId, long stepId, ResultCallback callback) {
        ApiClient.getInstance().checkStepStartable(ids(taskId, stepId), callback);
    }

    @Override
    public void uploadLinkEvent(Context context, String linkHashId, String intentUrl, String event, ResultCallback callback) {
        // Link events pass their fields as separate arguments rather than as a map, with the
        // Android id taken from the context.
        ApiClient.getInstance().uploadLinkEvent(linkHashId, intentUrl, event, DeviceUtils.getAndroidId(context), callback);
    }

    /**
     * Ids go out as decimal strings, so taskId 42 and stepId 7 give {task_id=42, step_id=7}.
     */
    private static HashMap<String, String> ids(long taskId, long stepId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("task_id", String.valueOf(taskId));
        params.put("step_id", String.valueOf(stepId));
        return params;
    }
}
