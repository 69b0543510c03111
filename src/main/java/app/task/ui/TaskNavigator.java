/*
 * Runs the task detail screen as a BaseActivity that is also the TaskCallback for its own
 * TaskApiImpl. onResume asks for the detail, and the callback posts showDetail to the main thread.
 * showDetail copies the result into lists that the three adapters share by reference, then
 * notifies them. Step clicks go through StepClickListener, which sends actions, picks or submits
 * an image, or opens links and image viewers. Most action replies reload the detail, so the screen
 * follows the server's step state.
 */
package app.task.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.task.detail.adapter.LineItemDecoration;
import com.solnevo.money.duit.ui.task.detail.adapter.StepContentAdapter;
import com.solnevo.money.duit.ui.task.detail.adapter.TaskExtraBoundsAdapter;
import com.solnevo.money.duit.ui.task.detail.adapter.TaskStepAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.base.BaseActivity;
import app.entity.StepEntity;
import app.exchange2.ExchangeTipDialog;
import app.model.TaskDetailResult;
import app.monitor.UsageAccessHelper;
import app.task.TaskApi;
import app.task.TaskApiImpl;
import app.task.guide.TaskGuideManager;
import app.user2.LinkEventResult;
import app.util.AppLog;
import app.util.UriPathHelper;
import app.util.ImageLoader;
import app.util.PrefsHelper;
import app.util.TaskUrlUtils;

/**
 * The task detail: the task's title, icon and points, its steps with their state as the server
 * computes them for the user, and its extra bonuses. A step's action opens its link (in the target
 * app, or else in TaskWebViewActivity) and reports the action; a screenshot step takes an image
 * from the gallery and submits it. The detail is reloaded each time the screen shows.
 */
public class TaskNavigator extends BaseActivity implements TaskCallback {
    public static final String KEY_TASK_ID = "taskId";
    public static final String KEY_MUST_GUIDE = "mustGuide";
    /** The request the task list opens the detail with; the list refreshes on RESULT_OK. */
    public static final int REQUEST_CODE_TASK_DETAIL = 17;
    /**
     * Request code for the gallery pick; onActivityResult ignores any other code, so this must
     * differ from REQUEST_CODE_TASK_DETAIL.
     */
    private static final int REQUEST_PICK_IMAGE = 18;
    /**
     * Open type passed both to TaskUrlUtils.openUrlForApp and to TaskWebViewActivity, so both
     * paths of openLink report the same action type.
     */
    private static final int OPEN_TYPE_TRACK = 2;

    private long mTaskId;
    private TaskApi mTaskApi;
    /**
     * Null until the first detail arrives. showDetail uses null to detect its first load, and the
     * action click ignores clicks until this is set.
     */
    private TaskDetailResult mDetail;
    /**
     * The server's current step, 1-based, so it is reduced by one wherever a 0-based item position
     * is needed.
     */
    private int mCurStep;
    /**
     * Changed in place rather than replaced, because the step and content adapters hold this same
     * list.
     */
    private final List<StepEntity> mSteps = new ArrayList<>();
    private final List<TaskDetailResult.ExtraBonusEntity> mExtraBonus = new ArrayList<>();
    /**
     * Each pick clears this list before adding the new file. It is also cleared on delete and
     * after a successful submit.
     */
    private final ArrayList<File> mImageList = new ArrayList<>();
    /**
     * One auto-open flag per step position, true when that step's open mode is 1. The list only
     * grows, so a reload does not reset a flag already set for a position.
     */
    private final List<Boolean> mAutoOpen = new ArrayList<>();
    /**
     * Main-thread handler for the delayed reload; onDestroy removes its callbacks so that no
     * reload runs after the screen is gone.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ImageView mImgBack, mImgIcon;
    private TextView mTxtTitle, mTxtPoints, mTxtExtraTitle;
    private RecyclerView mRvSteps, mRvStepContent, mRvExtraBonus;
    private TaskStepAdapter mStepAdapter;
    private StepContentAdapter mContentAdapter;
    private TaskExtraBoundsAdapter mExtraAdapter;
    private LineItemDecoration mLineDecoration;

    /** Told when the detail guide closes. */
    public interface DetailCallback {
        void onClosed();
    }

    /**
     * Starts the detail without waiting for a result. FLAG_ACTIVITY_NEW_TASK is added when the
     * context is not an Activity, because starting an activity from such a context needs it.
     */
    public static void toTaskDetail(Context context, long taskId) {
        Intent intent = new Intent(context, TaskNavigator.class);
        intent.putExtra(KEY_TASK_ID, taskId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the detail for a result so the fragment can refresh on return; mustGuide forces the
     * detail guide at the first load.
     */
    public static void toTaskDetail(Fragment fragment, long taskId, boolean mustGuide) {
        Intent intent = new Intent(fragment.requireContext(), TaskNavigator.class);
        intent.putExtra(KEY_TASK_ID, taskId);
        intent.putExtra(KEY_MUST_GUIDE, mustGuide);
        fragment.startActivityForResult(intent, REQUEST_CODE_TASK_DETAIL);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_task_detail;
    }

    @Override
    protected void findView() {
        mImgBack = findViewById(R.id.img_task_back);
        mImgIcon = findViewById(R.id.iv_task_icon);
        mTxtTitle = findViewById(R.id.tv_task_title);
        mTxtPoints = findViewById(R.id.tv_task_points);
        mTxtExtraTitle = findViewById(R.id.tv_extra_bonus_title);
        mRvSteps = findViewById(R.id.rv_task_steps);
        mRvStepContent = findViewById(R.id.rv_step_content);
        mRvExtraBonus = findViewById(R.id.rv_extra_bonus);
    }

    @Override
    protected void init() {
        // -1 when the extra is missing; the detail request is still sent with that id.
        mTaskId = getIntent().getLongExtra(KEY_TASK_ID, -1);
        // The API reports back through this activity's TaskCallback methods.
        mTaskApi = new TaskApiImpl(this);
        // The list that opened the detail refreshes when it comes back.
        setResult(RESULT_OK);

        mStepAdapter = new TaskStepAdapter(mSteps, this);
        // Steps run horizontally, one item per step; LineItemDecoration is added on the first
        // showDetail.
        mRvSteps.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mRvSteps.setAdapter(mStepAdapter);

        // The content adapter shares the step, image and auto-open lists by reference, so later
        // changes to them need only a notify call.
        mContentAdapter = new StepContentAdapter(this, mSteps, mImageList, mAutoOpen);
        mContentAdapter.setIStepContentClickListener(new StepClickListener());
        mRvStepContent.setLayoutManager(new LinearLayoutManager(this));
        mRvStepContent.setAdapter(mContentAdapter);

        mExtraAdapter = new TaskExtraBoundsAdapter(this, mExtraBonus);
        mRvExtraBonus.setLayoutManager(new LinearLayoutManager(this));
        mRvExtraBonus.setAdapter(mExtraAdapter);
    }

    @Override
    protected void registerListener() {
        mImgBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in init refreshes the steps each time the screen comes back
        // into view, for example on return from the target app or the web view.
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed reload before teardown.
        mHandler.removeCallbacksAndMessages(null);
        if (mContentAdapter != null) {
            // Lets the content adapter release what it holds; the check covers an adapter that was
            // never created.
            mContentAdapter.onDestroy();
        }
        super.onDestroy();
    }

    private void loadDetail() {
        // The second argument is null; the reply comes back through getTaskDetail or one of its
        // error callbacks.
        mTaskApi.getTaskDetail(mTaskId, null);
    }

    private void showDetail(TaskDetailResult result) {
        // Ignores replies that arrive after destruction or carry no result, so view calls are not
        // made on a dead activity.
        if (mIsDestroyed || result == null) {
            return;
        }
        // Taken before mDetail is replaced, so only the first successful load can show the guide.
        boolean firstLoad = mDetail == null;
        mDetail = result;
        mTxtTitle.setText(result.getTitle());
        // Points are shown with a leading plus: 50 shows as +50.
        mTxtPoints.setText("+" + result.getPoints());
        if (!TextUtils.isEmpty(result.getIcon())) {
            ImageLoader.loadImage(this, result.getIcon(), mImgIcon);
        }
        mCurStep = result.getCurrentStep();
        mSteps.clear();
        if (result.getSteps() != null) {
            mSteps.addAll(result.getSteps());
        }
        // Auto-open is armed once per step for the life of the screen.
        while (mAutoOpen.size() < mSteps.size()) {
            // Each new position takes its flag from that step's open mode. With 3 flags and 5
            // steps, positions 3 and 4 are added and positions 0 to 2 keep their values.
            mAutoOpen.add(mSteps.get(mAutoOpen.size()).getOpenMode() == 1);
        }
        for (StepEntity step : mSteps) {
            // Selects only the step whose index equals the current step; with current step 2, the
            // step with index 2 is selected.
            step.setSelected(step.getIndex() == mCurStep);
        }
        mStepAdapter.setCurStep(mCurStep);
        mStepAdapter.setCurShowStep(mCurStep);
        mStepAdapter.notifyDataSetChanged();
        // The decoration is added once and updated afterwards, because adding it on every reload
        // would stack decorations on the list.
        if (mLineDecoration == null) {
            // The active position is the 0-based form of the 1-based current step, so step 3
            // becomes position 2.
            mLineDecoration = new LineItemDecoration(this, mSteps.size(), mCurStep - 1);
            mRvSteps.addItemDecoration(mLineDecoration);
        } else {
            mLineDecoration.updateActivePosition(mCurStep - 1, mSteps.size());
        }

        mContentAdapter.setIsPromote(result.isPromote());
        // Absent step points become an empty array, so the adapter is not given null.
        mContentAdapter.setStepPoints(result.getStepPoints() != null ? result.getStepPoints() : new int[0]);
        // Only the current step's content item is refreshed, not the whole list.
        mContentAdapter.notifyCurStepItem(mCurStep);

        mExtraBonus.clear();
        if (result.getExtraBonus() != null) {
            mExtraBonus.addAll(result.getExtraBonus());
        }
        // The extra-bonus title is hidden when there are no bonuses, so an empty section shows
        // nothing.
        mTxtExtraTitle.setVisibility(mExtraBonus.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        mExtraAdapter.notifyDataSetChanged();

        // A new user, or one sent here to be guided, sees the detail guide at the first load;
        // closing it marks it seen, so it never shows again.
        if (firstLoad && (getIntent().getBooleanExtra(KEY_MUST_GUIDE, false)
                || PrefsHelper.getInstance(this).getBoolean("key_is_new_user"))) {
            TaskGuideManager.getInstance().showTaskDetailGuide(this, getString(R.string.guide_do_task_tip), 0,
                    () -> PrefsHelper.getInstance(this).putBoolean("guide_task_detail_go", true));
        }
    }

    /** Opens the step's link in the target app, or else in the task web view. */
    private void openLink(StepEntity step) {
        String link = step.getLink();
        // Without a link there is nothing to report or open.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // The click event is reported only for steps that have a link hash id, and it is sent
        // before the link opens.
        if (!TextUtils.isEmpty(step.getLinkHashId())) {
            mTaskApi.uploadLinkEvent(this, step.getLinkHashId(), link, "click");
        }
        // mDetail is read without a null check; this method is reached only from the action click,
        // which returns early while mDetail is null.
        String reportId = mDetail.getReportId();
        String pkg = mDetail.getPackageName();
        // Open type 2 queues the target package and tracks its install and run time.
        if (TaskUrlUtils.openUrlForApp(this, link, reportId, mTaskId, 0, step.getStepId(), step.getIndex(),
                OPEN_TYPE_TRACK, step.getAppTargetTime(), pkg, false)) {
            // When openUrlForApp returns true the link was handled outside this screen, so the web
            // view is not started.
            return;
        }
        // The web view gets the same report id, task, step, open type, target time and package as
        // the app path.
        Intent intent = new Intent(this, TaskWebViewActivity.class);
        intent.putExtra(TaskWebViewActivity.KEY_WEB_LINK, link);
        intent.putExtra(TaskWebViewActivity.KEY_REPORT_ID, reportId);
        intent.putExtra(TaskWebViewActivity.KEY_TASK_ID, mTaskId);
        intent.putExtra(TaskWebViewActivity.KEY_STEP_ID, step.getStepId());
        intent.putExtra(TaskWebViewActivity.KEY_STEP, step.getIndex());
        intent.putExtra(TaskWebViewActivity.KEY_ACTION_TYPE, OPEN_TYPE_TRACK);
        intent.putExtra(TaskWebViewActivity.KEY_APP_TARGET_TIME, step.getAppTargetTime());
        intent.putExtra(TaskWebViewActivity.KEY_INPUT_PACKAGE_NAME, pkg);
        startActivity(intent);
    }

    /**
     * Opens the image viewer at the given position; descs is optional, and its extra is left out
     * when it is null.
     */
    private void openImages(ArrayList<String> images, ArrayList<String> descs, int position, int step) {
        Intent intent = new Intent(this, TaskImageViewerActivity.class);
        intent.putStringArrayListExtra(TaskImageViewerActivity.KEY_IMAGES, images);
        if (descs != null) {
            intent.putStringArrayListExtra(TaskImageViewerActivity.KEY_DESC, descs);
        }
        intent.putExtra(TaskImageViewerActivity.KEY_CURRENT_POSITION, position);
        intent.putExtra(TaskImageViewerActivity.KEY_TASK_ID, mTaskId);
        intent.putExtra(TaskImageViewerActivity.KEY_CURRENT_STEP, step);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick with a content URI goes on; a cancel or any other request
        // ends here.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The upload sends files, so a picked content image is copied into one.
        String path;
        try {
            // The current time in the name gives each copy its own file name.
            path = UriPathHelper.INSTANCE.getPath(this, data.getData(), "step_" + System.currentTimeMillis() + ".jpg");
        } catch (Exception e) {
            AppLog.e("pick step image", e);
            // Any failure is handled like a null path, so the user gets the same failure toast.
            path = null;
        }
        if (path == null) {
            toast(R.string.task_detail_image_failed);
            return;
        }
        mImageList.clear();
        mImageList.add(new File(path));
        // Refreshing the current step shows the picked image on its item.
        mContentAdapter.notifyCurStepItem(mCurStep);
    }

    /**
     * Maps each content-item click to an action on this screen, reading and writing the shared
     * image list and the loaded detail.
     */
    private class StepClickListener implements StepContentAdapter.StepContentClickListener {

        @Override
        public void onUploadImageClick(StepEntity step) {
            // ACTION_GET_CONTENT with an image MIME type lets the user pick from any app that
            // offers images; the reply arrives in onActivityResult under REQUEST_PICK_IMAGE.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }

        @Override
        public void onKeywordClick(StepEntity step) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the step's keyword as plain text labelled keyword, so the user can paste it
            // elsewhere.
            clipboard.setPrimaryClip(ClipData.newPlainText("keyword", step.getKeyword()));
            toast(R.string.task_detail_keyword_copied);
        }

        @Override
        public void onActionClick(StepEntity step, StepContentAdapter.ViewHolder holder) {
            // Clicks on completed steps, and clicks made before the first detail load, do nothing.
            if (step.isCompleted() || mDetail == null) {
                return;
            }
            // An upload step submits only once an image has been picked; the loading dialog stays
            // open until a submit callback dismisses it.
            if (step.getType() == StepEntity.TYPE_UPLOAD_IMAGE && !mImageList.isEmpty()) {
                showLoadingDialog(false);
                // A copy of the image list is sent, so clearing mImageList after a successful
                // submit does not touch what was submitted.
                mTaskApi.submitTaskImage(mTaskId, step.getStepId(), mDetail.getLimitProfitId(), mImageList.size(), new ArrayList<>(mImageList));
                return;
            }
            // A step with a target run time is counted from the usage stats (RunningTimeMonitor): without
            // usage access the tip asks for it first, and its button opens the access settings.
            if (step.getAppTargetTime() > 0 && !UsageAccessHelper.hasUsageAccess(TaskNavigator.this)) {
                new ExchangeTipDialog(TaskNavigator.this).show();
                return;
            }
            // The action is reported before the link opens; its success reloads the detail through
            // doTaskAction.
            mTaskApi.doTaskAction(mTaskId, step.getStepId());
            openLink(step);
        }

        @Override
        public void onExampleImageClick(StepEntity step) {
            ArrayList<String> images = new ArrayList<>();
            // Shows the single example image at position 0, with no descriptions.
            images.add(step.getExampleUrl());
            openImages(images, null, 0, step.getIndex());
        }

        @Override
        public void onDeleteImageClick(StepEntity step) {
            // Removing the picked image empties the list, and refreshing the current step takes
            // the image off the item.
            mImageList.clear();
            mContentAdapter.notifyCurStepItem(mCurStep);
        }

        @Override
        public void onPictureClick(StepEntity step) {
            // There is nothing to preview until an image is picked.
            if (mImageList.isEmpty()) {
                return;
            }
            Intent intent = new Intent(TaskNavigator.this, StepImagePreviewActivity.class);
            // Only the first file is previewed, by its absolute path.
            intent.putExtra(StepImagePreviewActivity.KEY_PATH, mImageList.get(0).getAbsolutePath());
            startActivity(intent);
        }

        @Override
        public void onStepImageClick(StepEntity step, int pos) {
            List<String> descs = step.getImageDescs();
            // Both lists are copied into ArrayLists because the intent extra needs that type; a
            // null description list stays null.
            openImages(new ArrayList<>(step.getImageUrls()), descs == null ? null : new ArrayList<>(descs), pos, step.getIndex());
        }

        @Override
        public void onWaitTimeShown(StepEntity step) {
            // Asks the server when this step opens; the reply comes back through
            // getTaskStepOpenTime.
            mTaskApi.getTaskStepOpenTime(mTaskId, step.getStepId());
        }

        @Override
        public void onDataUpdated() {
        }
    }

    // Replies of TaskApi. They come on the main thread on a device; runOnUiThread keeps them there
    // whichever thread delivers them.

    @Override
    public void getTaskDetail(TaskDetailResult result) {
        // Posted to the main thread before the views are touched; showDetail itself checks for a
        // destroyed screen and a null result.
        runOnUiThread(() -> showDetail(result));
    }

    @Override
    public void getTaskDetailException(long reqId, String exceptionName, Throwable message) {
        AppLog.e("getTaskDetailException " + reqId + " " + exceptionName, message);
        // A transport failure shows the network error, whereas a server error code shows the
        // load-failed message.
        runOnUiThread(() -> toast(R.string.network_connection_err));
    }

    @Override
    public void getTaskDetailErr(long reqId, int code) {
        AppLog.w("getTaskDetailErr " + reqId + " " + code);
        runOnUiThread(() -> toast(R.string.task_detail_load_failed));
    }

    @Override
    public void doTaskAction() {
        // A successful action reloads the detail so that the step's new state is shown.
        runOnUiThread(this::loadDetail);
    }

    @Override
    public void doTaskActionException(long taskId, long reqId, String exceptionName, Throwable message) {
        // An action exception is only logged, and the screen keeps its current detail.
        AppLog.e("doTaskActionException " + taskId + " " + reqId + " " + exceptionName, message);
    }

    @Override
    public void doTaskActionErr(long taskId, long reqId, int code) {
        AppLog.w("doTaskActionErr " + taskId + " " + reqId + " " + code);
        // A refused action shows a toast and reloads, so the screen returns to the server's state
        // for the step.
        runOnUiThread(() -> {
            toast(R.string.task_detail_action_failed);
            loadDetail();
        });
    }

    @Override
    public void submitTaskImage() {
        runOnUiThread(() -> {
            // Dismisses the dialog that the action click opened before the submit.
            dismissLoadingDialog();
            mImageList.clear();
            toast(R.string.task_detail_image_submitted);
            // The install report goes out only when the task has a positive limit profit id.
            if (mDetail != null && mDetail.getLimitProfitId() > 0) {
                mTaskApi.uploadImageInstallAd(mDetail.getLimitProfitId());
            }
            // Reloading after the submit picks up the step's new state.
            loadDetail();
        });
    }

    @Override
    public void submitTaskImageException(long ruleId, long taskId, long reqId, int type, String exceptionName, Throwable message) {
        AppLog.e("submitTaskImageException " + taskId + " " + reqId + " " + exceptionName, message);
        runOnUiThread(() -> {
            // The dialog is dismissed on success, exception and error alike, so it does not stay
            // open after a failure.
            dismissLoadingDialog();
            toast(R.string.network_connection_err);
        });
    }

    @Override
    public void submitTaskImageErr(long ruleId, long taskId, long reqId, int type, int code, Object message) {
        AppLog.w("submitTaskImageErr " + taskId + " " + reqId + " " + code);
        runOnUiThread(() -> {
            dismissLoadingDialog();
            toast(R.string.task_detail_image_failed);
            // Unlike an exception, a server refusal also reloads the detail.
            loadDetail();
        });
    }

    @Override
    public void uploadLinkEvent(LinkEventResult result) {
        // Link and install reports have no effect on the screen; their outcomes are only logged.
        AppLog.d("uploadLinkEvent");
    }

    @Override
    public void uploadLinkEventException(String exceptionName, Throwable message) {
        AppLog.e("uploadLinkEventException " + exceptionName, message);
    }

    @Override
    public void uploadLinkEventCodeErr(int code) {
        AppLog.w("uploadLinkEventCodeErr " + code);
    }

    @Override
    public void uploadImageInstallAdSuccess() {
        AppLog.d("uploadImageInstallAdSuccess");
    }

    @Override
    public void uploadImageInstallAdException(String exceptionName, Throwable message) {
        AppLog.e("uploadImageInstallAdException " + exceptionName, message);
    }

    @Override
    public void uploadImageInstallAdErr(int code) {
        AppLog.w("uploadImageInstallAdErr " + code);
    }

    /**
     * startable, serverCurrentTime, remain (seconds) and nextClickTime arrive in these parameters.
     * A step still waiting is reloaded when its wait is over.
     */
    @Override
    public void getTaskStepOpenTime(boolean isSuccess, long taskId, long stepId, String newStartDateTime) {
        if (!isSuccess && stepId > 0) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(this::loadDetail, stepId * 1000L);
        }
    }

    @Override
    public void getTaskStepOpenTimeException(long taskId, long reqId, String exceptionName, Throwable message) {
        // Open-time failures are only logged, and any delayed reload already posted stays in
        // place.
        AppLog.e("getTaskStepOpenTimeException " + taskId + " " + reqId + " " + exceptionName, message);
    }

    @Override
    public void getTaskStepOpenTimeErr(long taskId, long reqId, int code) {
        AppLog.w("getTaskStepOpenTimeErr " + taskId + " " + reqId + " " + code);
    }
}
