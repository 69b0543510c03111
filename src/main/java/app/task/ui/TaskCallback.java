/*
 * Callback contract for task-detail requests: task details, task actions, step image submission,
 * link events, install-ad image upload and step open time. Each request has a success method, an
 * Exception variant carrying the exception name and Throwable, and an Err variant carrying a
 * numeric code. Where present, the task, rule and request ids let the implementer match a reply to
 * its call.
 */
package app.task.ui;

import app.model.TaskDetailResult;

import app.user2.LinkEventResult;

public interface TaskCallback {
    void getTaskDetail(TaskDetailResult result);

    void getTaskDetailException(long reqId, String exceptionName, Throwable message);

    void getTaskDetailErr(long reqId, int code);

    void doTaskAction();

    void doTaskActionException(long taskId, long reqId, String exceptionName, Throwable message);

    void doTaskActionErr(long taskId, long reqId, int code);

    void submitTaskImage();

    void submitTaskImageException(long ruleId, long taskId, long reqId, int type, String exceptionName, Throwable message);

    void submitTaskImageErr(long ruleId, long taskId, long reqId, int type, int code, Object message);

    void uploadLinkEvent(LinkEventResult result);

    void uploadLinkEventException(String exceptionName, Throwable message);

    void uploadLinkEventCodeErr(int code);

    void uploadImageInstallAdSuccess();

    void uploadImageInstallAdException(String exceptionName, Throwable message);

    void uploadImageInstallAdErr(int code);

    /**
     * Success or failure of a completed call comes through isSuccess, with the new start time as a
     * string.
     */
    void getTaskStepOpenTime(boolean isSuccess, long taskId, long stepId, String newStartDateTime);

    void getTaskStepOpenTimeException(long taskId, long reqId, String exceptionName, Throwable message);

    void getTaskStepOpenTimeErr(long taskId, long reqId, int code);
}
