/*
 * Forwards each activity screen request to a PromotionService and routes the reply back to the
 * ActivityTaskView. Each load method passes a new callback. On success the callback casts the
 * payload to the type it expects and hands it to the view. On error it passes only the numeric
 * code, and on exception it passes the message and throwable. The float banner and click-earn
 * callbacks differ from the others: a failed cast is only printed, so the view hears nothing.
 */
package app.presenter;

import app.api.ResultCallback;
import app.api.services.PromotionService;
import app.api.services.PromotionServiceImpl;
import app.model.ActionLink;
import app.model.EntryListData;
import app.model.FloatBannerWrapper;
import app.model.RewardedVideoWrapper;
import app.model.TaskEntity2;
import app.model.TaskInfo;
import app.ellatia.ActivityTaskView;

import com.solnevo.money.duit.ui.activity.mtab.entity.ActivityEllatiaListEntity;

public class ActivityTaskPresenter implements ActivityTaskApi {

    /**
     * The inner callbacks read this field when replies arrive, so the view must still accept calls
     * at that point.
     */
    private ActivityTaskView view;
    private PromotionService model;

    public ActivityTaskPresenter(ActivityTaskView view) {
        this.view = view;
        // Each presenter builds its own PromotionServiceImpl rather than receiving one.
        model = new PromotionServiceImpl();
    }


    @Override
    public void loadFloatBanner() {
        // The banner request carries no parameters.
        model.loadFloatBanner(new FloatBannerCallback());
    }

    /**
     * Limit and page are passed through unchanged, and no range is checked here.
     */
    @Override
    public void loadEllatiaList(int limit, int page) {
        model.loadPage(limit,page,new EllatiaListCallback());
    }

    @Override
    public void loadClickEarn() {
        // The click-earn reply is expected to be a TaskEntity2.
        model.loadClickEarn(new ActivityClickEarnCallback());
    }

    @Override
    public void loadPromotion(int actionId) {
        // actionId is forwarded as given and is not validated here.
        model.loadPromotion(actionId,new ActivityPromotionCallback());
    }

    @Override
    public void loadEntryVideo() {
        model.loadEntryVideo(new ActivityVideoCallback());
    }

    @Override
    public void loadUndoneTasks() {
        // The undone-tasks reply is expected to be a TaskInfo.
        model.loadUndoneTasks(new UndoneTaskCallback());
    }

    @Override
    public void loadEntryList() {
        // The entry list reply is expected to be an EntryListData.
        model.loadEntryList(new ActivityEntryCallback());
    }

    /**
     * A successful payload must be an ActivityEllatiaListEntity, and cast failures are reported as
     * conversion exceptions.
     */
    private class EllatiaListCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                // A null payload passes the cast and reaches the view as null.
                ActivityEllatiaListEntity returnedType = (ActivityEllatiaListEntity) o;
                view.getEllaTiaList(returnedType);
            } catch (Exception e) {
                view.getEllaTiaListException("data convert exception.",e);
            }
        }
        @Override
        public void onError(int code,Object o) {
            view.getEllaTiaListErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.getEllaTiaListException(s,t);
        }
    }

    /**
     * Expects a FloatBannerWrapper on success.
     */
    private class FloatBannerCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                FloatBannerWrapper returnedType = (FloatBannerWrapper) o;
                view.getActivityFloatBanner(returnedType);
            } catch (Exception e) {
                // A failed cast is only printed, so the view gets neither data nor an error for
                // this reply.
                e.printStackTrace();
            }
        }
        @Override
        public void onError(int code,Object o) {
            // The error payload o is dropped and only the code reaches the view.
            view.getActivityFloatBannerErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.getActivityFloatBannerException(s,t);
        }
    }

    /**
     * Expects an ActionLink on success; cast failures go to the promotion exception handler.
     */
    private class ActivityPromotionCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                ActionLink returnedType = (ActionLink) o;
                view.getActivityPromotion(returnedType);
            } catch (Exception e) {
                view.getActivityPromotionException("data convert exception.",e);
            }
        }
        @Override
        public void onError(int code,Object o) {
            view.getActivityPromotionErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.getActivityPromotionException(s,t);
        }
    }

    /**
     * Expects a TaskEntity2 on success.
     */
    private class ActivityClickEarnCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                TaskEntity2 returnedType = (TaskEntity2) o;
                view.getActivityClickEarn(returnedType);
            } catch (Exception e) {
                // As with the float banner, a failed cast is only printed and the view is not
                // told.
                e.printStackTrace();
            }
        }
        @Override
        public void onError(int code,Object o) {
            view.getActivityClickEarnErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.getActivityClickEarnException(s,t);
        }
    }

    /**
     * Expects an EntryListData on success.
     */
    private class ActivityEntryCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                EntryListData returnedType = (EntryListData) o;
                view.getActivityEntryList(returnedType);
            } catch (Exception e) {
                // This message has no trailing period, unlike the promotion and list handlers,
                // which matters if the view compares message text.
                view.getActivityEntryListException("data convert exception",e);
            }
        }
        @Override
        public void onError(int code,Object o) {
            view.getActivityEntryListErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.getActivityEntryListException(s,t);
        }
    }

    /**
     * Expects a RewardedVideoWrapper on success; cast failures go to the video exception handler.
     */
    private class ActivityVideoCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                RewardedVideoWrapper returnedType = (RewardedVideoWrapper) o;
                view.getActivityEntryVideo(returnedType);
            } catch (Exception e) {
                view.getActivityEntryVideoException("data convert exception",e);
            }
        }
        @Override
        public void onError(int code,Object o) {
            view.getActivityEntryVideoErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.getActivityEntryVideoException(s,t);
        }
    }

    /**
     * Expects a TaskInfo on success; error codes and exceptions go to the undone task handlers.
     */
    private class UndoneTaskCallback implements ResultCallback {
        @Override
        public void onSuccess(int code,Object o) {
            try {
                TaskInfo returnedType = (TaskInfo) o;
                view.getUndoneTaskList(returnedType);
            } catch (Exception e) {
                view.getUndoneTaskException("data convert exception.",e);
            }
        }
        @Override
        public void onError(int code,Object o) {
            view.getUndoneTaskListErr(code);
        }
        @Override
        public void onException(String s, Throwable t) {
            view.getUndoneTaskException(s,t);
        }
    }
}
