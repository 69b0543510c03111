/*
 * Shows single-page overlay guides over an Activity through GuideController: an automatic check-in
 * guide, a check-in guide, a task-detail guide and a task-list guide. Each show method builds
 * matching 600 ms fade-in and fade-out animations, attaches a show listener that logs in debug
 * builds, and attaches a page listener that stores the page in currentPage and logs a
 * "tasklistguide_show" analytics event. A GuideViewBinder then fills the guide's layout and wires
 * the views that call dismiss. The task-detail and task-list guides return early once a preference
 * flag is true; this class writes only the task-list flag, when that guide is removed, before
 * opening the task detail. Exceptions raised while building or showing a guide are logged to
 * Crashlytics and not rethrown.
 */
package app.task.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnevo.money.duit.R;
import com.solnevo.money.duit.data.InterfaceEnum;
import com.solnevo.money.duit.ui.activity.mtab.entity.CheckInEntity;
import com.solnevo.money.duit.ui.task.mtab.adapter.AutoCheckInGuideAdapter;
import com.solnevo.money.duit.ui.task.mtab.entity.TaskEntity;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.DimenUtil;
import app.util.PrefsHelper;
import app.util.TimeFormatUtils;

import app.util2.AppInfo;

import app.image.ImageOptions;

import app.guide.GuideController;

import app.guide.core.GuidePage;
import app.guide.core.GuideView;

import app.guide.listener.GuidePageListener;
import app.guide.listener.GuideShowListener;
import app.guide.listener.GuideViewBinder;

import app.task.ui.TaskNavigator;

public class TaskGuideManager {

    /**
     * The single instance, created on the first getInstance call and kept in this static field;
     * nothing in this class clears it.
     */
    private static TaskGuideManager mISntance;
    /**
     * Page index from the most recent onPageChanged of any of the four guides; all of them write
     * this one shared field.
     */
    private int currentPage = 0;
    private int tabIndex = 0;
    /**
     * Indexed directly by the page number passed to onPageChanged, so only page numbers 0 to 4 map
     * to an entry; any other number throws ArrayIndexOutOfBoundsException inside the listener.
     */
    private String[] pageNames = {" taskdetail", "tab_activity", "tab_invite", "tab_exchange", "task_detail"};
    private String[] guideKeys = {" daily_checkin", "instantgame"};
    private InterfaceEnum interfaceType = InterfaceEnum.DEFAULT;
    private InterfaceEnum pendingInterfaceType = interfaceType;

    /**
     * Stored by setListener and not read anywhere in this class; GuideListener itself declares no
     * methods.
     */
    private GuideListener listener;

    /**
     * Private so that instances come only from getInstance.
     */
    private TaskGuideManager() {

    }

    /**
     * The null check and the assignment are not synchronized, so the single-instance guarantee
     * holds only when every caller uses the same thread.
     */
    public static TaskGuideManager getInstance() {
        if (mISntance == null) {
            mISntance = new TaskGuideManager();
        }
        return mISntance;
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    public void showAutoCheckInGuide(final Activity activity, CheckInEntity checkInEntity){
        try {
            // setFillAfter(true) keeps the final alpha after each animation ends, so the guide
            // stays fully visible after the fade-in and fully transparent after the fade-out,
            // without snapping back.
            Animation enterAnimation = new AlphaAnimation(0f, 1f);
            enterAnimation.setDuration(600);
            enterAnimation.setFillAfter(true);
            Animation exitAnimation = new AlphaAnimation(1f, 0f);
            exitAnimation.setDuration(600);
            exitAnimation.setFillAfter(true);
            GuideController.with(activity)
                    .setLabel("autoCheckIn")
                    .setShowListener(new GuideShowListener() {
                        @Override
                        public void onShowed(GuideView controller) {
                            if (AppLog.isDebug()) {
                                AppLog.d("onShowed-controller:" + controller.toString());
                            }
                        }

                        @Override
                        public void onRemoved(GuideView controller) {
                            if (AppLog.isDebug()) {
                                AppLog.d("onRemoved-controller:" + controller.toString());
                            }
                        }
                    })
                    .setPageListener(new GuidePageListener() {
                        @Override
                        public void onPageChanged(int page) {
                            if (AppLog.isDebug()) {
                                AppLog.d("current page:" + page);
                            }
                            // Stored before the event is logged, so currentPage is already updated
                            // even if building or logging the event throws.
                            currentPage = page;
                            Bundle bundle = new Bundle();
                            bundle.putString("module", "task");
                            bundle.putString("page", "tasklist");
                            bundle.putString("action", "tasklistguide");
                            bundle.putString("event_type", "others");
                            bundle.putString("page_info", pageNames[page]);
                            AnalyticsHelper.getInstance().logEvent("tasklistguide_show", bundle);
                        }
                    })
                    .alwaysShow(true)
                    .addGuidePage(GuidePage.newInstance()
                                    .setEverywhereCancelable(false)
                                    .setLayoutRes(R.layout.guide_auto_checkin_layout)
                                    .setViewBinder(new GuideViewBinder() {
                                        @Override
                                        public void bindView(View view, GuideView guideView) {
                                            // The two branches show and hide complementary views.
                                            // With an entity, tip and layout_check_in become
                                            // VISIBLE and tv_i_know GONE; with null, the reverse.
                                            // Exactly one dismiss path is set up in each case.
                                            if(checkInEntity != null){
                                                bindCheckInList(activity, checkInEntity, view, guideView);
                                                view.findViewById(R.id.tip).setVisibility(View.VISIBLE);
                                                view.findViewById(R.id.layout_check_in).setVisibility(View.VISIBLE);
                                                view.findViewById(R.id.tv_i_know).setVisibility(View.GONE);
                                            }else{
                                                view.findViewById(R.id.tip).setVisibility(View.GONE);
                                                view.findViewById(R.id.layout_check_in).setVisibility(View.GONE);
                                                view.findViewById(R.id.tv_i_know).setVisibility(View.VISIBLE);
                                                view.findViewById(R.id.tv_i_know).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        guideView.dismiss();
                                                    }
                                                });
                                            }


                                       }
                                    })
                                    .setEnterAnimation(enterAnimation)
                                    .setExitAnimation(exitAnimation)
                    ).show();
        }catch (Exception e){
            // Any failure while building or showing the guide is logged and swallowed, so the
            // caller carries on without a guide and gets no error back.
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Same setup as the automatic check-in guide, but with a fixed layout and no entity data. The
     * only dismiss path wired here is the i_know button, because the page is not cancellable by a
     * tap anywhere.
     */
    public void showCheckInGuide(final Activity activity){
        try {
            Animation enterAnimation = new AlphaAnimation(0f, 1f);
            enterAnimation.setDuration(600);
            enterAnimation.setFillAfter(true);
            Animation exitAnimation = new AlphaAnimation(1f, 0f);
            exitAnimation.setDuration(600);
            exitAnimation.setFillAfter(true);
            GuideController.with(activity)
                    .setLabel("checkIn")
                    .setShowListener(new GuideShowListener() {
                        @Override
                        public void onShowed(GuideView controller) {
                            if (AppLog.isDebug()) {
                                AppLog.d("onShowed-controller:" + controller.toString());
                            }
                        }

                        @Override
                        public void onRemoved(GuideView controller) {
                            if (AppLog.isDebug()) {
                                AppLog.d("onRemoved-controller:" + controller.toString());
                            }
                        }
                    })
                    .setPageListener(new GuidePageListener() {
                        @Override
                        public void onPageChanged(int page) {
                            if (AppLog.isDebug()) {
                                AppLog.d("current page:" + page);
                            }
                            // All four guides overwrite the same currentPage.
                            currentPage = page;
                            Bundle bundle = new Bundle();
                            bundle.putString("module", "task");
                            bundle.putString("page", "tasklist");
                            bundle.putString("action", "tasklistguide");
                            bundle.putString("event_type", "others");
                            bundle.putString("page_info", pageNames[page]);
                            AnalyticsHelper.getInstance().logEvent("tasklistguide_show", bundle);
                        }
                    })
                    .alwaysShow(true)
                    .addGuidePage(GuidePage.newInstance()
                                    .setEverywhereCancelable(false)
                                    .setLayoutRes(R.layout.guide_checkin_layout)
                                    .setViewBinder(new GuideViewBinder() {
                                        @Override
                                        public void bindView(View view,  GuideView guideView) {
                                            // guideView is the instance passed to bindView, so the
                                            // click dismisses the guide that owns this layout.
                                            view.findViewById(R.id.i_know).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    guideView.dismiss();
                                                }
                                            });
                                        }
                                    })
                                    .setEnterAnimation(enterAnimation)
                                    .setExitAnimation(exitAnimation)
                    ).show();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Fills the check-in guide's RecyclerView with a horizontal LinearLayoutManager and an
     * AutoCheckInGuideAdapter holding checkInEntity. The touch listener's onInterceptTouchEvent
     * dismisses the guide and returns true for the first event of a gesture. Because it returns
     * true, the items never receive the touch; RecyclerView then sends the rest of that gesture to
     * onTouchEvent, which is empty.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void bindCheckInList(Activity activity, CheckInEntity checkInEntity, View rootView, GuideView guideView){
        AutoCheckInGuideAdapter adapter = new AutoCheckInGuideAdapter(activity);
        RecyclerView rvTaskList = rootView.findViewById(R.id.rv_task_list);
        rvTaskList.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false));
        rvTaskList.setAdapter(adapter);
        rvTaskList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                guideView.dismiss();
                return true;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // The entity is set after the adapter is attached, so notifyDataSetChanged is needed to
        // make the list bind the new data.
        adapter.setCheckInEntity(checkInEntity);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the guide unless activity is null or the "guide_task_detail_go" preference is true;
     * the null test comes first, so PrefsHelper is never given a null activity. This method does
     * not write that flag. callback must be non-null, because onRemoved calls callback.onClosed on
     * every removal, whether from the button or from a tap anywhere on this cancellable page. msg
     * becomes the tip text, and bottom sets how far the button sits above the screen's lower edge.
     */
    public void showTaskDetailGuide(final Activity activity,String  msg, int bottom, final TaskNavigator.DetailCallback callback){
        try {
            if(activity == null ||
                    PrefsHelper.getInstance(activity).getBoolean("guide_task_detail_go")){
                return;
            }

            Animation enterAnimation = new AlphaAnimation(0f, 1f);
            enterAnimation.setDuration(600);
            enterAnimation.setFillAfter(true);
            Animation exitAnimation = new AlphaAnimation(1f, 0f);
            exitAnimation.setDuration(600);
            exitAnimation.setFillAfter(true);
            GuideController.with(activity)
                    .setLabel("do_task")
                    .setShowListener(new GuideShowListener() {
                        @Override
                        public void onShowed(GuideView controller) {
                            if (AppLog.isDebug()) {
                                AppLog.d("onShowed-controller:" + controller.toString());
                            }
                        }

                        @Override
                        public void onRemoved(GuideView controller) {
                            // onClosed runs before the debug log, on every removal, including
                            // dismissal by tapping outside the button.
                            callback.onClosed();
                            if (AppLog.isDebug()) {
                                AppLog.d("onRemoved-controller:" + controller.toString());
                            }
                        }
                    })
                    .setPageListener(new GuidePageListener() {
                        @Override
                        public void onPageChanged(int page) {
                            if (AppLog.isDebug()) {
                                AppLog.d("current page:" + page);
                            }
                            currentPage = page;
                            Bundle bundle = new Bundle();
                            bundle.putString("module", "task");
                            bundle.putString("page", "tasklist");
                            bundle.putString("action", "tasklistguide");
                            bundle.putString("event_type", "others");
                            bundle.putString("page_info", pageNames[page]);
                            AnalyticsHelper.getInstance().logEvent("tasklistguide_show", bundle);
                        }
                    })
                    .alwaysShow(true)
                    .addGuidePage(GuidePage.newInstance()
                                    .setEverywhereCancelable(true)
                                    .setLayoutRes(R.layout.guide_do_task_layout)
                                    .setViewBinder(new GuideViewBinder() {
                                        @Override
                                        public void bindView(View view, GuideView guideView) {
                                            TextView tips = view.findViewById(R.id.tips);
                                            // msg is passed to setText as given; a null msg leaves
                                            // the TextView empty.
                                            tips.setText(msg);

                                            view.findViewById(R.id.tv_do_task_i_know).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    guideView.dismiss();
                                                }
                                            });
                                            // The button's layout params must be
                                            // MarginLayoutParams, or the cast throws and the error
                                            // is caught by the outer try.
                                            ViewGroup.MarginLayoutParams tvItKnowLP = (ViewGroup.MarginLayoutParams) view.findViewById(R.id.tv_do_task_i_know).getLayoutParams();
                                            // The offset adds 120 dp for small bottoms and 100 dp
                                            // otherwise. If dpToPx(120f) returns 360 and
                                            // dpToPx(100f) returns 300: bottom 50 gives 50 + 360 =
                                            // 410; bottom 200 gives 200 + 300 = 500; bottom -500
                                            // gives -500 + 360 = -140, which is not positive, so
                                            // the next line falls back to 300.
                                            int marginBottom = bottom + (bottom < 100 ? DimenUtil.dpToPx(120f) : DimenUtil.dpToPx(100f));
                                            tvItKnowLP.bottomMargin = marginBottom > 0 ? marginBottom : DimenUtil.dpToPx(100f);
                                            view.findViewById(R.id.tv_do_task_i_know).setLayoutParams(tvItKnowLP);

                                        }
                                    })
                                    .setEnterAnimation(enterAnimation)
                                    .setExitAnimation(exitAnimation)
                    ).show();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Shows the task-list guide unless activity is null or the "guide_task_list" preference is
     * already true. taskEntity must be non-null: the binder reads it to fill the item, and
     * onRemoved reads its id. Because the page is cancellable by a tap anywhere, any removal, not
     * just a tap on the item, marks the guide as seen and opens that task's detail.
     */
    public void showTaskListGuide(final Activity activity, final TaskEntity taskEntity){
        try {
            if(activity == null ||
                    PrefsHelper.getInstance(activity).getBoolean("guide_task_list")){
                return;
            }

            Animation enterAnimation = new AlphaAnimation(0f, 1f);
            enterAnimation.setDuration(600);
            enterAnimation.setFillAfter(true);
            Animation exitAnimation = new AlphaAnimation(1f, 0f);
            exitAnimation.setDuration(600);
            exitAnimation.setFillAfter(true);
            GuideController.with(activity)
                    .setLabel("taskList")
                    .setShowListener(new GuideShowListener() {
                        @Override
                        public void onShowed(GuideView controller) {
                            if (AppLog.isDebug()) {
                                AppLog.d("onShowed-controller:" + controller.toString());
                            }
                        }

                        @Override
                        public void onRemoved(GuideView controller) {
                            // The flag is saved before navigation, so the guide stays suppressed
                            // even if opening the detail throws.
                            PrefsHelper.getInstance(activity).putBoolean("guide_task_list", true);
                            TaskNavigator.toTaskDetail(activity, taskEntity.getId());
                            if (AppLog.isDebug()) {
                                AppLog.d("onRemoved-controller:" + controller.toString());
                            }
                        }
                    })
                    .setPageListener(new GuidePageListener() {
                        @Override
                        public void onPageChanged(int page) {
                            if (AppLog.isDebug()) {
                                AppLog.d("current page:" + page);
                            }
                            currentPage = page;
                            Bundle bundle = new Bundle();
                            bundle.putString("module", "task");
                            bundle.putString("page", "tasklist");
                            bundle.putString("action", "tasklistguide");
                            bundle.putString("event_type", "others");
                            bundle.putString("page_info", pageNames[page]);
                            AnalyticsHelper.getInstance().logEvent("tasklistguide_show", bundle);
                        }
                    })
                    .alwaysShow(true)
                    .addGuidePage(GuidePage.newInstance()
                                    .setEverywhereCancelable(true)
                                    .setLayoutRes(R.layout.guide_task_layout)
                                    .setViewBinder(new GuideViewBinder() {
                                        @Override
                                        public void bindView(View view, GuideView guideView) {
                                            // The item is filled before its click handler is
                                            // attached; a tap on item_click dismisses the guide,
                                            // and onRemoved then handles the navigation.
                                            bindTaskItem(activity, taskEntity, view);
                                            view.findViewById(R.id.item_click).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    guideView.dismiss();
                                                }
                                            });
                                        }
                                    })
                                    .setEnterAnimation(enterAnimation)
                                    .setExitAnimation(exitAnimation)
                    ).show();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Fills the guide's copy of a task row from taskEntity. It loads the icon, shows a
     * language-specific new-user picture for promoted new-user tasks and the task picture
     * otherwise, and shows the angle badge and download size only when they are non-empty. It
     * switches between the promotion layout and plain points, and shows the remaining count only
     * when it is positive. Every optional view is set to VISIBLE or GONE in both branches, so the
     * result does not depend on the inflated layout's defaults.
     */
    private void bindTaskItem(Activity activity, final TaskEntity taskEntity, View rootView) {
        ShapeableImageView iconImageView = rootView.findViewById(R.id.iv_task_category_icon);
        TextView nameTextView = rootView.findViewById(R.id.tv_task_name);
        TextView remainTextView = rootView.findViewById(R.id.tv_task_remain);
        ShapeableImageView pictureImageView = rootView.findViewById(R.id.iv_task_picture);
        ImageView angleImageView = rootView.findViewById(R.id.iv_task_angle);
        TextView sizeTextView = rootView.findViewById(R.id.tv_task_size);
        TextView pointTextView = rootView.findViewById(R.id.tv_task_point);
        ConstraintLayout promoteLayout = rootView.findViewById(R.id.clt_promotion);
        TextView originalPoint = rootView.findViewById(R.id.tv_point_original);
        TextView promotePoint = rootView.findViewById(R.id.tv_promote_point);
        TextView promoteCountDownText = rootView.findViewById(R.id.tv_promote_count_down);


        ((RequestBuilder) Glide.with(activity)
                .load(taskEntity.getIcon())
                .placeholder(R.drawable.holder_icon_1))
                .transition(ImageOptions.create())
                .into(iconImageView);

        nameTextView.setText(taskEntity.getName());

        // isHasPromote returns an int; only the value 1 counts as promoted, here and below, and
        // any other value takes the plain path.
        if (taskEntity.isNewUser() && taskEntity.isHasPromote() == 1) {

            // AppInfo.getLanguage() is dereferenced, so it must return non-null; only "in",
            // ignoring case, selects vc_new_user1, and every other language gets new_user11.
            if (AppInfo.getLanguage().equalsIgnoreCase("in")) {
                Glide.with(activity)
                        .load(R.drawable.vc_new_user1)
                        .transition(ImageOptions.create())
                        .into(pictureImageView);

            } else {
                Glide.with(activity)
                        .load(R.drawable.new_user11)
                        .transition(ImageOptions.create())
                        .into(pictureImageView);
            }
        } else {
            ((RequestBuilder) Glide.with(activity)
                    .load(taskEntity.getPicture())
                    .placeholder(R.drawable.holder_image_1))
                    .transition(ImageOptions.create())
                    .into(pictureImageView);
        }

        // An empty or null angle URL hides the badge, so no blank ImageView takes up space.
        if (!TextUtils.isEmpty(taskEntity.getAngleUrl())) {
            angleImageView.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(taskEntity.getAngleUrl())
                    .into(angleImageView);
        } else {
            angleImageView.setVisibility(View.GONE);
        }

        // An empty or null size hides the text, so no blank label is shown.
        if (TextUtils.isEmpty(taskEntity.getDownloadSize())) {
            sizeTextView.setVisibility(View.GONE);
        } else {
            sizeTextView.setVisibility(View.VISIBLE);
            sizeTextView.setText(taskEntity.getDownloadSize());
        }

        // On this path getPromoteData() must be non-null, since its point and countdown are read
        // without a check.
        if (taskEntity.isHasPromote() == 1) {
            promoteLayout.setVisibility(View.VISIBLE);
            promotePoint.setText(activity.getString(R.string.txt_task_point,
                    taskEntity.getPromoteData().getPromotePoint()));
            // setFlags replaces the paint's flags rather than adding to them, so originalPoint
            // ends up with only strike-through and anti-aliasing.
            originalPoint.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            originalPoint.setText(activity.getString(R.string.txt_task_point, taskEntity.getPoint()));
            // pointTextView is given the promoted value but then hidden, so on this path points
            // appear only inside the promotion layout.
            pointTextView.setText(activity.getString(R.string.txt_task_point, taskEntity.getPromoteData().getPromotePoint()));
            pointTextView.setVisibility(View.GONE);
            // The countdown is formatted by TimeFormatUtils.formatDurationHms when bound and is
            // not updated afterwards in this class.
            promoteCountDownText.setText(TimeFormatUtils.formatDurationHms(taskEntity.getPromoteData().getCountDown()));
        } else {

            // Zero points hides the label instead of showing a zero value; any non-zero value,
            // including a negative one, is shown.
            if (taskEntity.getPoint() == 0) {
                pointTextView.setVisibility(View.GONE);
            } else {
                pointTextView.setVisibility(View.VISIBLE);
                pointTextView.setText(activity.getString(R.string.txt_task_point, taskEntity.getPoint()));
            }

            // The promotion layout is hidden on the plain path, so the promotion views never
            // appear together with plain points.
            promoteLayout.setVisibility(View.GONE);
        }

        // The null check comes first, so getRemainCap is never called on a missing object; a
        // remainCap of 0 or less hides the label.
        if (taskEntity.getForShowTaskData() != null && taskEntity.getForShowTaskData().getRemainCap() > 0) {
            remainTextView.setVisibility(View.VISIBLE);
            // String.format fills the localized txt_remaining_amount pattern with remainCap, so
            // the pattern must contain a placeholder that accepts that value's type.
            remainTextView.setText(String.format(activity.getString(R.string.txt_remaining_amount),
                    taskEntity.getForShowTaskData().getRemainCap()));
        } else {
            remainTextView.setVisibility(View.GONE);
        }


    }

    /**
     * Declares no methods.
     */
    public interface GuideListener {

    }
}
