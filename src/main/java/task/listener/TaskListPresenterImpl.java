/*
 * Turns task-list and task-action requests into OfferModel calls and passes each result to
 * TaskActionCallback. A list request's limit, offset and priority come back with its success-path
 * failures, errors and exceptions. A task action's taskId comes back on every outcome, and its
 * action only on success.
 */
package task.listener;

import com.solnevo.money.duit.ui.task.mtab.TaskActionCallback;

import model.OfferModel;
import model.OfferModelImpl;
import presenter.OfferPresenter;
import app.api.ResultCallback;
import app.task2.TaskListResponse;

/**
 * Loads pages of tasks and runs task actions through the offer model. Each request carries its own
 * callback.
 */
public class TaskListPresenterImpl implements TaskListPresenter, OfferPresenter {

    /**
     * All results are delivered to this view. It is set once, in the constructor.
     */
    private TaskActionCallback taskView;
    private OfferModel service;

    public TaskListPresenterImpl(TaskActionCallback taskView) {
        this.taskView = taskView;
        // The model is built with a reference back to this presenter as its OfferPresenter.
        service = new OfferModelImpl(this);
    }

    @Override
    public void loadTaskList(int limit, int offset, int priority, int categoryId) {
        // categoryId is sent with the request but not kept by the callback, so failures report
        // only limit, offset and priority.
        service.loadTaskList(limit, offset, priority, categoryId, new TaskListCallback(limit, offset, priority));
    }

    @Override
    public void doTaskAction(long taskId, String action) {
        // Only taskId is sent to the model. The action string stays in the callback and is handed
        // back to the view on success.
        service.doTaskAction(taskId, new DoTaskActionCallback(taskId, action));
    }


    private class TaskListCallback implements ResultCallback {

        private int limit;
        private int offset;
        private int priority;

        public TaskListCallback(int limit, int offset, int priority) {
            this.limit = limit;
            this.offset = offset;
            this.priority = priority;
        }

        @Override
        public void onSuccess(int code, Object data) {
            // The try also covers the view call, so an exception thrown inside getTaskList is
            // reported through getTaskListException with the same fixed message.
            try {
                TaskListResponse taskListResponse = (TaskListResponse) data;
                taskView.getTaskList(taskListResponse);
            } catch (Exception e) {
                taskView.getTaskListException(limit, offset, priority, "data convert exception.", e);
            }
        }

        @Override
        public void onError(int code, Object data) {
            // The response data is dropped. Only the code and the stored request values reach the
            // view.
            taskView.getTaskListErr(limit, offset, priority, code);
        }

        @Override
        public void onException(String msg, Throwable t) {
            taskView.getTaskListException(limit, offset, priority, msg, t);
        }

    }

    private class DoTaskActionCallback implements ResultCallback {

        private long taskId;
        private String action;

        public DoTaskActionCallback(long taskId, String action) {
            this.taskId = taskId;
            this.action = action;
        }

        @Override
        public void onSuccess(int code, Object data) {
            // Success ignores both code and data and only hands back the stored taskId and action.
            taskView.doTaskAction(taskId, action);
        }

        @Override
        public void onError(int code, Object data) {
            // The error path reports taskId and the code, but not the action.
            taskView.doTaskActionErr(taskId, code);
        }

        @Override
        public void onException(String msg, Throwable t) {
            taskView.doTaskActionException(taskId, msg, t);
        }

    }

}
