/*
 * Implements TaskApi by passing each request to a TaskRemoteImpl together with a new callback
 * object, then turning that callback's outcome into calls on the TaskCallback given at
 * construction. Each callback maps three outcomes: success to a result method, a server error code
 * to an Err method, and a thrown failure to an Exception method. Callbacks that must identify a
 * failed request keep the ids they were created with and pass them back in their reports. Most
 * success payloads are cast to a result type, but the step open-time reply arrives as a Gson
 * LinkedTreeMap and is read field by field.
 */
package app.task;

import android.content.Context;

import app.api.ResultCallback;
import app.task.ui.TaskCallback;
import app.taskremote.TaskRemote;
import app.taskremote.TaskRemoteImpl;
import app.model.TaskDetailResult;
import app.user2.LinkEventResult;

import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.util.ArrayList;

public class TaskApiImpl implements TaskApi {

    private TaskCallback taskView;

    private TaskRemote taskRemote;

    public TaskApiImpl(TaskCallback taskView) {
        this.taskView = taskView;
        taskRemote = new TaskRemoteImpl(this);
    }

    @Override
    public void getTaskDetail(long taskId, String pkgName) {
        // The callback keeps taskId so a failure report names the task; pkgName is not kept.
        taskRemote.getTaskDetail(taskId,pkgName,new TaskDetailCallback(taskId));
    }

    @Override
    public void doTaskAction(long taskId, long stepId) {
        taskRemote.doTaskAction(taskId, stepId, new DoTaskActionCallback(taskId, stepId));
    }

    @Override
    public void uploadImageInstallAd(long limitProfitId) {
        taskRemote.uploadImageInstallAd(limitProfitId, new UploadImageInstallAdCallback());
    }

    @Override
    public void submitTaskImage(long taskId, long stepId, long limitProfitId, int count, ArrayList<File> files) {
        // taskId and limitProfitId are not sent to the remote here; they travel only in the
        // callback so failure reports can include them.
        taskRemote.submitTaskImage(stepId, count, files, new SubmitTaskImageCallback(taskId, stepId, limitProfitId, count));
    }

    @Override
    public void getTaskStepOpenTime(long taskId, long stepId) {
        taskRemote.getTaskStepOpenTime(taskId, stepId, new TaskStepOpenTimeCallback(taskId, stepId));
    }

    @Override
    public void uploadLinkEvent(Context context, String linkHashId, String intentUrl, String event) {
        taskRemote.uploadLinkEvent(context, linkHashId, intentUrl, event,new UploadLinkEventCallback());
    }

    private class TaskDetailCallback implements ResultCallback {

        private long taskId;

        public TaskDetailCallback(long taskId) {
            this.taskId = taskId;
        }

        @Override
        public void onSuccess(int code, Object data) {
            // An exception from the cast or from the view's getTaskDetail ends in
            // getTaskDetailException, labelled as a data convert exception.
            try {
                TaskDetailResult result = (TaskDetailResult) data;
                getTaskView(TaskApiImpl.this).getTaskDetail(result);
            } catch (Exception e) {
                getTaskView(TaskApiImpl.this).getTaskDetailException(taskId, "data convert exception.", e);
            }
        }

        @Override
        public void onError(int code, Object data) {
            getTaskView(TaskApiImpl.this).getTaskDetailErr(taskId, code);
        }

        @Override
        public void onException(String msg, Throwable e) {
            getTaskView(TaskApiImpl.this).getTaskDetailException(taskId, msg, e);
        }
    }

    private class DoTaskActionCallback implements ResultCallback {

        private long taskId;
        private long stepId;

        public DoTaskActionCallback(long taskId, long stepId) {
            this.taskId = taskId;
            this.stepId = stepId;
        }

        @Override
        public void onSuccess(int code, Object data) {
            // The response data is ignored; success carries no payload to the view.
            getTaskView(TaskApiImpl.this).doTaskAction();
        }

        @Override
        public void onError(int code, Object data) {
            getTaskView(TaskApiImpl.this).doTaskActionErr(taskId, stepId, code);
        }

        @Override
        public void onException(String msg, Throwable e) {
            getTaskView(TaskApiImpl.this).doTaskActionException(taskId, stepId, msg, e);
        }
    }

    private class UploadImageInstallAdCallback implements ResultCallback {

        @Override
        public void onSuccess(int code, Object data) {
            // Nothing is cast here, so the catch only receives exceptions thrown by the view's own
            // success handler and reports them through the exception method.
            try {
                getTaskView(TaskApiImpl.this).uploadImageInstallAdSuccess();
            } catch (Exception e) {
                getTaskView(TaskApiImpl.this).uploadImageInstallAdException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int code, Object data) {
            getTaskView(TaskApiImpl.this).uploadImageInstallAdErr(code);
        }

        @Override
        public void onException(String msg, Throwable e) {
            getTaskView(TaskApiImpl.this).uploadImageInstallAdException(msg, e);
        }
    }

    private class SubmitTaskImageCallback implements ResultCallback {

        private long taskId;
        private long stepId;
        private long limitProfitId;
        private int count;

        public SubmitTaskImageCallback(long taskId, long stepId, long limitProfitId, int count) {
            this.taskId = taskId;
            this.stepId = stepId;
            this.limitProfitId = limitProfitId;
            this.count = count;
        }

        @Override
        public void onSuccess(int code, Object data) {
            getTaskView(TaskApiImpl.this).submitTaskImage();
        }

        @Override
        public void onError(int code, Object data) {
            // Unlike the other error paths, this one forwards the raw response data along with the
            // code and all request ids.
            getTaskView(TaskApiImpl.this).submitTaskImageErr(taskId,stepId, limitProfitId,count,code, data);
        }

        @Override
        public void onException(String msg, Throwable e) {
            getTaskView(TaskApiImpl.this).submitTaskImageException(taskId,stepId, limitProfitId,count,msg, e);
        }
    }

    /*
        点击时间戳信息.
     */
    private class TaskStepOpenTimeCallback implements ResultCallback {

        private long taskId;
        private long stepId;

        public TaskStepOpenTimeCallback(long taskId, long stepId) {
            this.taskId = taskId;
            this.stepId = stepId;
        }

        @Override
        public void onSuccess(int code, Object data) {
            try {
                // Gson maps an untyped JSON object to LinkedTreeMap; a reply of any other shape
                // throws ClassCastException, which is caught below.
                LinkedTreeMap root = (LinkedTreeMap) data;

                // A missing or null startable fails when unboxed with a NullPointerException,
                // which is reported as a convert exception; a missing next_click_time simply stays
                // null.
                boolean startable = (boolean) root.get("startable");
                String nextClickTime = (String) root.get("next_click_time");

                LinkedTreeMap requirementMap = (LinkedTreeMap) root.get("requirement");
                // Both times stay 0 when requirement, its data map or either key is absent.
                long serverCurrentTime = 0, remain = 0;
                if (requirementMap != null) {
                    // Gson parses numbers in untyped maps as Double, so each is cast to Double and
                    // truncated by longValue: remain 42.9 becomes 42. A key present with a null
                    // value throws NullPointerException and goes to the catch.
                    LinkedTreeMap dataMap = (LinkedTreeMap) requirementMap.get("data");
                    //需要做些异常判断
                    serverCurrentTime = (dataMap!=null && dataMap.containsKey("server_current_time")) ? ((Double) dataMap.get("server_current_time")).longValue() : 0;
                    remain = (dataMap!=null && dataMap.containsKey("remain")) ? ((Double) dataMap.get("remain")).longValue() : 0;
                }
                // The view receives only the decoded values; taskId and stepId reach it only on
                // failure.
                getTaskView(TaskApiImpl.this).getTaskStepOpenTime(startable, serverCurrentTime, remain, nextClickTime);
            } catch (Exception e) {
                getTaskView(TaskApiImpl.this).getTaskStepOpenTimeException(taskId, stepId, "data convert exception.", e);
            }
        }

        @Override
        public void onError(int code, Object data) {
            getTaskView(TaskApiImpl.this).getTaskStepOpenTimeErr(taskId, stepId, code);
        }

        @Override
        public void onException(String msg, Throwable e) {
            getTaskView(TaskApiImpl.this).getTaskStepOpenTimeException(taskId, stepId, msg, e);
        }
    }

    private class UploadLinkEventCallback implements ResultCallback {

        @Override
        public void onSuccess(int code, Object data) {
            try {
                LinkEventResult result = (LinkEventResult) data;
                // An exception from the cast or from the view's handler goes to
                // uploadLinkEventException.
                getTaskView(TaskApiImpl.this).uploadLinkEvent(result);
            } catch (Exception e) {
                getTaskView(TaskApiImpl.this).uploadLinkEventException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int code, Object data) {
            // Only the error code is passed on; the response data is not forwarded.
            getTaskView(TaskApiImpl.this).uploadLinkEventCodeErr(code);
        }

        @Override
        public void onException(String msg, Throwable e) {
            getTaskView(TaskApiImpl.this).uploadLinkEventException(msg, e);
        }
    }

    /**
     * Static accessor that each inner callback uses to reach the view, read at the moment its
     * result arrives.
     */
    static TaskCallback getTaskView(TaskApiImpl impl) {
        return impl.taskView;
    }

}
