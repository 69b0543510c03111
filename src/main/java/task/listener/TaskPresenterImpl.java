/*
 * Connects TaskMtabCallback to HomeModel for five task-tab requests. Each success handler except
 * the banner-click one casts its payload to the expected type before calling the view. A payload
 * of another type is caught and reported through the Exception method with a fixed message. Only
 * the banner-click handler keeps state, the clicked entity, which it returns to the view on
 * success and error.
 */
package task.listener;

import com.solnevo.money.duit.ui.activity.mtab.entity.CheckInEntity;
import com.solnevo.money.duit.ui.task.mtab.TaskMtabCallback;
import com.solnevo.money.duit.ui.task.mtab.entity.ScrollBannerEntity;

import model.HomeModel;
import model.HomeModelImpl;
import presenter.HomePresenter;
import app.api.ResultCallback;
import app.task2.TaskCategories;

import java.util.ArrayList;

/**
 * Forwards each request to the home model and maps its three outcomes (success, error code,
 * exception) to the matching view call. Every request gets a new callback instance.
 */
public class TaskPresenterImpl implements TaskPresenter, HomePresenter {

    /**
     * Every result from the five requests is delivered to this view.
     */
    private TaskMtabCallback taskView;
    private HomeModel service;

    public TaskPresenterImpl(TaskMtabCallback taskView) {
        this.taskView = taskView;
        // The model is built with a reference back to this presenter as its HomePresenter.
        service = new HomeModelImpl(this);
    }

    @Override
    public void checkIn() {
        service.checkIn(new CheckInCallback());
    }

    @Override
    public void loadScrollBanner() {
        service.loadScrollBanners(new ScrollBannerCallback());
    }

    @Override
    public void loadCheckInInfo() {
        service.loadCheckInInfo(new CheckInInfoCallback());
    }

    @Override
    public void clickScrollBanner(ScrollBannerEntity entity) {
        // entity must be non-null, because its id and action are read before the request is made.
        // The same object is kept for the response.
        service.reportBannerAction(entity.getBannerId(), entity.getAction(), new ScrollBannerClickCallback(entity));
    }

    @Override
    public void loadTaskCategory() {
        service.loadTaskCategories(new CategoryCallback());
    }

    /**
     * All handlers here follow one pattern. onSuccess casts the payload, onError passes on only
     * the code and drops data, and onException is forwarded unchanged.
     */
    private class CategoryCallback implements ResultCallback {
        @Override
        public void onSuccess(int code, Object data) {
            try {
                // A ClassCastException from a payload of another type lands in the catch. So does
                // any exception thrown by the view call.
                TaskCategories taskCategories = (TaskCategories) data;
                taskView.getTaskCategory(taskCategories);
            } catch (Exception e) {
                taskView.getTaskCategoryException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int code, Object data) {
            taskView.getTaskCategoryErr(code);
        }

        @Override
        public void onException(String msg, Throwable t) {
            taskView.getTaskCategoryException(msg, t);
        }
    }

    private class CheckInInfoCallback implements ResultCallback {

        @Override
        public void onSuccess(int code, Object data) {
            try {
                // Check-in info and check-in both decode to CheckInEntity. The handler, not the
                // type, tells the view which request finished.
                CheckInEntity checkInEntity = (CheckInEntity) data;
                taskView.getCheckInInfo(checkInEntity);
            } catch (Exception e) {
                taskView.getCheckInInfoException("Data convert exception.", e);
            }
        }

        @Override
        public void onError(int code, Object data) {
            taskView.getCheckInInfoErr(code);
        }

        @Override
        public void onException(String msg, Throwable t) {
            taskView.getCheckInInfoException(msg, t);
        }

    }

    private class CheckInCallback implements ResultCallback {

        @Override
        public void onSuccess(int code, Object data) {
            try {
                CheckInEntity checkInEntity = (CheckInEntity)data;
                taskView.checkIn(checkInEntity);
            } catch (Exception e) {
                taskView.checkInException("Data convert exception.", e);
            }
        }

        @Override
        public void onError(int code, Object data) {
            taskView.checkInErr(code);
        }

        @Override
        public void onException(String msg, Throwable t) {
            taskView.checkInException(msg, t);
        }

    }

    private class ScrollBannerCallback implements ResultCallback {

        @Override
        public void onSuccess(int code, Object data) {
            try {
                // The cast checks only that data is an ArrayList. Element types are erased, so a
                // wrong element type shows up only where entries are read.
                ArrayList<ScrollBannerEntity> rollBanners = (ArrayList<ScrollBannerEntity>) data;
                taskView.getScrollBanner(rollBanners);
            } catch (Exception e) {
                taskView.getScrollBannerException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int code, Object data) {
            taskView.getScrollBannerErr(code);
        }

        @Override
        public void onException(String msg, Throwable t) {
            taskView.getScrollBannerException(msg, t);
        }

    }

    private class ScrollBannerClickCallback implements ResultCallback {

        /**
         * The entity is kept so that the success and error callbacks can name the banner that was
         * clicked.
         */
        private ScrollBannerEntity entity;

        public ScrollBannerClickCallback(ScrollBannerEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onSuccess(int code, Object data) {
            try {
                // Nothing is cast here, so the catch only sees exceptions thrown by the view call,
                // reported under the fixed message.
                taskView.clickScrollBanner(entity);
            } catch (Exception e) {
                taskView.clickScrollException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int code, Object data) {
            // The error path hands back the entity along with the code.
            taskView.clickScrollErr(entity, code);
        }

        @Override
        public void onException(String msg, Throwable t) {
            // The exception path passes only the message and cause, without the entity.
            taskView.clickScrollException(msg, t);
        }

    }

}
