/*
 * Binds a list of task steps into RecyclerView rows built from item_step_detail. Each bind fills
 * in the row's title, image strip, keyword box, HTML description and upload section, then the
 * action area. The action area depends on whether the step's index equals mCurStep. For the
 * current step, notifyStatus picks the active, waiting, completed or hidden layout, sometimes only
 * after a step-1 countdown ends. Other rows get a disabled action with their points. The adapter
 * holds one countdown timer and one pulse animator shared by all rows, plus the current step and
 * the caller's lists; onDestroy cancels the timer and the animator.
 */
package com.solnevo.money.duit.ui.task.detail.adapter;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.SpaceItemDecoration2;
import app.ui.StepWebView;

import app.entity.StepEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.solnevo.money.duit.R;

import app.config.AppSession;
import app.task.ui.StepImageAdapter;
import app.util.AppLog;
import app.util.DimenUtil;
import app.util.ImageLoader;
import app.util.PulseAnimator;
import app.util.TimeFormatUtils;

import java.io.File;
import java.util.List;

public class StepContentAdapter extends RecyclerView.Adapter<StepContentAdapter.ViewHolder> {

    /**
     * Used for inflating rows, resolving colors and strings, and as the Glide and image-loader
     * context.
     */
    private Context mContext;
    /**
     * Rows are bound in list order; each entity's getIndex() is compared with mCurStep, not its
     * list position.
     */
    private List<StepEntity> mStepEntities;
    /**
     * Indexed by adapter position; notifyStatus reads it only for a current, ready step whose open
     * mode is 1, and sets the entry to false once that step has been auto-opened.
     */
    private List<Boolean> mIsAutoOpenStepTaskList;
    /**
     * Images the user has picked for the upload step; only the first file is previewed, and an
     * empty list keeps the add-image box shown.
     */
    private List<File> mImageList;
    private StepContentClickListener mIStepContentClickListener;
    private boolean mIsPromote;
    /**
     * Step index that is currently actionable; it matches StepEntity.getIndex(), which mStepPoints
     * treats as 1-based.
     */
    private int mCurStep;
    /**
     * A single timer for the whole adapter; while it is non-null, no other bind can start a
     * countdown.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * True from the first tick until onFinish; while set, a rebind of the current step skips
     * notifyStatus so the seconds label is not replaced.
     */
    private boolean mIsCitiCountDown = false;
    private boolean mIsCountDownFinished = false;
    /**
     * Original points per step, read at step index minus one and shown struck through in promote
     * mode; an index past the array's length shows "+0".
     */
    private int[] mStepPoints;
    /**
     * One pulse animation shared by every row, created on the first action area that is enabled
     * and visible.
     */
    private AnimatorSet animatorSet;
    /**
     * When set, an upload step's action is enabled even before any image is picked.
     */
    private boolean isUploadImageSupportJumpLink;

    public void setUploadImageSupportJumpLink(boolean uploadImageSupportJumpLink) {
        isUploadImageSupportJumpLink = uploadImageSupportJumpLink;
    }

    public void setStepPoints(int[] stepPoints) {
        this.mStepPoints = stepPoints;
    }

    /**
     * The lists are stored by reference, so changes the caller makes show up on the next bind; the
     * adapter writes to isAutoOpenTaskList itself.
     */
    public StepContentAdapter(Context context, List<StepEntity> mStepEntities, List<File> imageList, List<Boolean> isAutoOpenTaskList) {
        mContext = context;
        this.mStepEntities = mStepEntities;
        this.mImageList = imageList;
        this.mIsAutoOpenStepTaskList = isAutoOpenTaskList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_step_detail, parent, false);
        return new ViewHolder(view);
    }

    public void setIsPromote(boolean isPromote) {
        mIsPromote = isPromote;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final StepEntity step = mStepEntities.get(position);

        holder.txtDescription.setText(step.getTitle());

        // A null or empty URL list hides the strip; otherwise a fresh horizontal StepImageAdapter
        // is attached on every bind.
        if (step.getImageUrls() != null && !step.getImageUrls().isEmpty()) {
            holder.recyclerViewStepImg.setVisibility(View.VISIBLE);

            StepImageAdapter stepImageAdapter = new StepImageAdapter(mContext, step.getImageUrls(), 1);
            holder.recyclerViewStepImg.setLayoutManager(new LinearLayoutManager(mContext,
                    RecyclerView.HORIZONTAL, false));
            holder.recyclerViewStepImg.setAdapter(stepImageAdapter);

            // Holders are reused, so the spacing decoration is added only once; adding it on every
            // bind would stack the gaps.
            if (holder.recyclerViewStepImg.getItemDecorationCount() <= 0){
                holder.recyclerViewStepImg.addItemDecoration(new SpaceItemDecoration2(DimenUtil.dpToPx(10.0F)));
            }

            if (mIStepContentClickListener != null) {
                // The click callback passes the step together with the tapped image's position
                // inside the strip.
                stepImageAdapter.setOnItemClickListener((view, position1) ->
                        mIStepContentClickListener.onStepImageClick(step, position1));
            }
        } else {
            holder.recyclerViewStepImg.setVisibility(View.GONE);
        }

        // 關鍵字
        if (TextUtils.isEmpty(step.getKeyword())) {
            // With no keyword, the whole keyword block is hidden and no click listener is
            // attached.
            holder.clayoutKw.setVisibility(View.GONE);
        } else {
            holder.clayoutKw.setVisibility(View.VISIBLE);
            holder.txtKw.setText(step.getKeyword());
            // The keyword button and the dotted frame are enabled only when this row is the
            // current step and the step is ready; the text color follows the same test.
            holder.btnKw.setEnabled(mCurStep == step.getIndex() && step.isReady());
            holder.clayoutDottedLine.setEnabled(mCurStep == step.getIndex() && step.isReady());

            if (mIStepContentClickListener != null) {
                holder.btnKw.setOnClickListener(v -> mIStepContentClickListener.onKeywordClick(step));
            }

            if (mCurStep == step.getIndex() && step.isReady()) {
                holder.txtKw.setTextColor(ContextCompat.getColor(mContext, R.color.blue11));
            } else {
                holder.txtKw.setTextColor(ContextCompat.getColor(mContext, R.color.gray_unclikable));
            }
        }

        //描述
        if (TextUtils.isEmpty(step.getDescriptionHtml())) {
            // An empty HTML description hides the WebView; otherwise the HTML is reloaded on each
            // bind.
            holder.webImageDesc.setVisibility(View.GONE);
        } else {
            holder.webImageDesc.setVisibility(View.VISIBLE);
            holder.webImageDesc.loadData(step.getDescriptionHtml(), "text/html; charset=UTF-8", null);
            holder.webImageDesc.setBackgroundColor(0x00000000);//背景透明
            WebSettings webSettings = holder.webImageDesc.getSettings();
            // Fixing the text zoom at 100 keeps the HTML text from following the system font
            // scale.
            webSettings.setTextZoom(100); //文字不會隨著系統字體放大
            // Returning true consumes the long press, so the WebView's own long-press handling
            // does not run.
            holder.webImageDesc.setOnLongClickListener(v -> true);
        }

        // The upload section is shown only for upload-type steps; all other types hide it.
        if (step.getType() == StepEntity.TYPE_UPLOAD_IMAGE) {
            //上傳
            holder.uploadImgCLayout.setVisibility(View.VISIBLE);

            //範例圖
            if (TextUtils.isEmpty(step.getExampleUrl())) {
                // The example image and its click target appear only when the step has an example
                // URL.
                holder.exampleCLayout.setVisibility(View.GONE);
            } else {
                holder.exampleCLayout.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithPlaceholder(mContext, step.getExampleUrl(),holder.exampleImg);
                if (mIStepContentClickListener != null) {
                    holder.exampleCLayout.setOnClickListener(v -> mIStepContentClickListener.onExampleImageClick(step));
                }
            }

            //選擇圖片或照片框
            if (mImageList.isEmpty() || mCurStep != step.getIndex()) {
                // The add box is shown when nothing is picked or when this is not the current
                // step, and it can be tapped only on the current, ready step. A picked image is
                // previewed only on the current row, which then shows the delete button instead.
                holder.addImgRLayout.setVisibility(View.VISIBLE);
                holder.addImgRLayout.setEnabled(mCurStep == step.getIndex() && step.isReady());
                holder.addImg.setEnabled(mCurStep == step.getIndex() && step.isReady());
                holder.pictureCardview.setVisibility(View.GONE);
                holder.deleteImg.setVisibility(View.GONE);
            } else {
                holder.addImgRLayout.setVisibility(View.GONE);
                holder.pictureCardview.setVisibility(View.VISIBLE);
                holder.deleteImg.setVisibility(View.VISIBLE);
                // Only mImageList.get(0) is drawn, decoded as RGB_565 and kept out of the memory
                // cache, so a replaced file at the same slot is reloaded from disk cache or
                // source.
                Glide.with(mContext)
                        .load(mImageList.get(0))
                        .format(DecodeFormat.PREFER_RGB_565)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .into(holder.pictureImg);
            }

            if (mIStepContentClickListener != null) {
                // These listeners are set even when the views are disabled or hidden; the views'
                // enabled state decides whether taps arrive.
                holder.addImgRLayout.setOnClickListener(v -> mIStepContentClickListener.onUploadImageClick(step));
                holder.pictureCardview.setOnClickListener(v -> mIStepContentClickListener.onPictureClick(step));
                holder.deleteImg.setOnClickListener(v -> mIStepContentClickListener.onDeleteImageClick(step));
            }
        } else {
            //不上傳
            holder.uploadImgCLayout.setVisibility(View.GONE);
        }

        //按鈕選單
        if (mCurStep == step.getIndex()) {
            // The countdown applies only to step 1 while it is current, and only when no timer
            // exists. Once it has finished, a later bind of step 1 does not start another.
            if (step.getCountDownSeconds() > 0 && mCurStep == 1 && mCountDownTimer == null && !mIsCountDownFinished) {
                //倒數計時
                holder.txtAction.setVisibility(View.GONE);
                // During the countdown the action area is visible and shows remaining seconds in
                // txtFinishedAction; onTick disables it until onFinish.
                holder.txtFinishedAction.setVisibility(View.VISIBLE);
                holder.doTaskCLayout.setVisibility(View.VISIBLE);
                holder.llayoutWait.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);

                // The length is the step's seconds times 1000 ms, with one tick per second; for
                // example, 5 seconds gives a 5000 ms timer.
                mCountDownTimer = new CountDownTimer(1000L * step.getCountDownSeconds(), 1000L) {

                    @Override
                    public void onTick(long millisForCountdown) {
                        mIsCitiCountDown = true;
                        // The remaining millis are truncated to whole seconds, so 4999 ms shows
                        // "4s".
                        holder.txtFinishedAction.setText((millisForCountdown / 1000L) + "s");
                        holder.doTaskCLayout.setSelected(false);
                        holder.doTaskCLayout.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {

                        AppLog.log("StepContentAdapter: countdownTimeonFinish");
                        mIsCitiCountDown = false;
                        // onFinish writes to the holder and position captured by the bind that
                        // started the timer.
                        holder.txtFinishedAction.setText(step.getActionText());
                        holder.doTaskCLayout.setSelected(true);
                        holder.doTaskCLayout.setEnabled(true);
                        // After the countdown, the normal status layout is applied, which may
                        // enable the action, show points or auto-open the step.
                        notifyStatus(step, holder, position);
                        // The finished flag keeps step 1 from counting down again.
                        mIsCountDownFinished = true;
                        mCountDownTimer.cancel();
                        // Clearing the field leaves nothing for onDestroy to cancel. If onDestroy
                        // cancels a running timer first, the finished flag stays false, so a later
                        // bind of step 1 starts a new countdown.
                        mCountDownTimer = null;
                    }
                }.start();
            } else if (!mIsCitiCountDown) {
                // The current step without a countdown goes straight to notifyStatus; this is
                // skipped while a countdown is ticking so the button is not re-enabled early.
                notifyStatus(step, holder, position);
            }
        } else {
            // A step that is not current still shows its action text and points, but the action
            // area is disabled.
            holder.doTaskCLayout.setEnabled(false);
            holder.doTaskCLayout.setVisibility(View.VISIBLE);
            setShowFinishedAction(false, holder, step.getActionText());
            holder.llayoutWait.setVisibility(View.GONE);
            holder.txtAction.requestLayout();
            holder.progressBar.setVisibility(View.GONE);

            // In promote mode, the step's points (or its default points when points are 0 or less)
            // are shown, with the original from mStepPoints struck through.
            if (mIsPromote) {
                holder.promoteLayout.setVisibility(View.VISIBLE);
                holder.llStepPointContainer.setVisibility(View.GONE);
                if (step.getPoints() > 0) {
                    holder.txtPromotePoint.setText("+" + (step.getPoints()) + " ");
                } else {
                    holder.txtPromotePoint.setText("+" + (step.getDefaultPoints()) + " ");
                }
                // The step index is used 1-based: with a 3-element array, index 2 reads
                // mStepPoints[1], and index 4 falls back to "+0".
                holder.txtOriginPoint.setText(mStepPoints.length >= step.getIndex() ? "+" + mStepPoints[step.getIndex() - 1] : "+0");
                holder.txtOriginPoint.setTextColor(ContextCompat.getColor(mContext, R.color.gray_999999));
                // setFlags replaces the paint's flags, so anti-aliasing is set again together with
                // the strike-through.
                holder.txtOriginPoint.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//刪除線
                // The icon follows the same test as the number: ic_point when the step has its own
                // points, ic_points when it falls back to the defaults.
                holder.ivTaskDetailPointType.setImageResource(step.getPoints() > 0 ? R.drawable.ic_point : R.drawable.ic_points);
            } else {
                holder.promoteLayout.setVisibility(View.GONE);
                holder.llStepPointContainer.setVisibility(View.VISIBLE);
                if (step.getPoints() > 0) {
                    holder.txtStepPoint.setText("+" + step.getPoints() + " ");
                } else {
                    holder.txtStepPoint.setText("+" + step.getDefaultPoints() + " ");
                }

                holder.ivStepPointType.setImageResource(step.getPoints() > 0 ? R.drawable.ic_point : R.drawable.ic_points);
            }
        }

        if (mIStepContentClickListener != null) {
            // Attached on every bind; whether a tap reaches onActionClick depends on the enabled
            // state set above.
            holder.doTaskCLayout.setOnClickListener(v -> mIStepContentClickListener.onActionClick(step, holder));
        }

        // The shared pulse runs only when invites are enabled and this row's action area is
        // enabled and visible; any other bind cancels it. Since there is one animator, a later row
        // can stop the pulse started for an earlier row.
        if (AppSession.getInstance().isInviteEnabled()) {
            if (holder.doTaskCLayout.isEnabled() && holder.doTaskCLayout.getVisibility() == View.VISIBLE) {
                if (animatorSet == null) {
                    // The first qualifying row creates the animator for its own action area; later
                    // binds only restart that same animator if it is not running.
                    animatorSet = PulseAnimator.createPulse(holder.doTaskCLayout);
                } else if (!animatorSet.isRunning()) {
                    animatorSet.start();
                }
            } else {
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
            }
        } else {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
        }

        if (mIStepContentClickListener != null) {
            // Called at the end of every bind, and also from notifyStatus, so a bind of the
            // current step can report twice.
            mIStepContentClickListener.onDataUpdated();
        }
    }

    /**
     * Lays out the action area for the current step from its state. Active and ready steps get an
     * enabled or disabled action, points, and possible auto-open. Active steps that are not ready
     * get the wait panel. Completed steps get a completed label, and every other step is hidden.
     * It is called from onBindViewHolder and from the countdown's onFinish.
     */
    @SuppressLint("SetTextI18n")
    private void notifyStatus(StepEntity step, ViewHolder holder, int position) {
        if (step.isActive()) {
            holder.doTaskCLayout.setVisibility(View.VISIBLE);

            if (step.isReady()) {
                if (step.getType() == StepEntity.TYPE_UPLOAD_IMAGE) {
                    // An upload step can be acted on once an image is picked, or straight away
                    // when jump links are supported for upload steps.
                    holder.doTaskCLayout.setEnabled(!mImageList.isEmpty() || isUploadImageSupportJumpLink);
                    setShowFinishedAction(false, holder, step.getActionText());
                    holder.llayoutWait.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    holder.doTaskCLayout.setEnabled(true);
                    setShowFinishedAction(false, holder, step.getActionText());
                    holder.llayoutWait.setVisibility(View.GONE);
                    holder.txtFinishedAction.requestLayout();
                    holder.progressBar.setVisibility(View.GONE);
                }

                if (mIsPromote) {
                    holder.promoteLayout.setVisibility(View.VISIBLE);
                    holder.llStepPointContainer.setVisibility(View.GONE);

                    if (step.getPoints() > 0) {
                        holder.txtPromotePoint.setText("+" + (step.getPoints()) + " ");
                    } else {

                        holder.txtPromotePoint.setText("+" + (step.getDefaultPoints()) + " ");
                    }
                    // Unlike the non-current branch, this reads the original points by mCurStep;
                    // the color is dark when the action is enabled and gray otherwise.
                    holder.txtOriginPoint.setText(mStepPoints.length >= mCurStep ? "+" + mStepPoints[mCurStep - 1] : "+0");
                    holder.txtOriginPoint.setTextColor(holder.doTaskCLayout.isEnabled() ? ContextCompat.getColor(mContext, R.color.black_171F30) : ContextCompat.getColor(mContext, R.color.gray_999999));
                    holder.txtOriginPoint.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//刪除線
                    holder.ivTaskDetailPointType.setImageResource(step.getPoints() > 0 ? R.drawable.ic_point : R.drawable.ic_points);
                } else {
                    holder.promoteLayout.setVisibility(View.GONE);
                    holder.llStepPointContainer.setVisibility(View.VISIBLE);

                    if (step.getPoints() > 0) {
                        holder.txtStepPoint.setText("+" + step.getPoints() + " ");
                    } else {
                        holder.txtStepPoint.setText("+" + step.getDefaultPoints() + " ");
                    }

                    holder.ivStepPointType.setImageResource(step.getPoints() > 0 ? R.drawable.ic_point : R.drawable.ic_points);
                }

                // Open mode 1 triggers the action once on its own, as if it had been tapped. The
                // entry for this position is then cleared, so later binds do not open it again.
                // The entry is cleared only when a listener exists.
                if (step.getOpenMode() == 1 && mIsAutoOpenStepTaskList.get(position) && holder.doTaskCLayout.isEnabled()) {
                    if (mIStepContentClickListener != null) {
                        mIStepContentClickListener.onActionClick(step, holder);
                        mIsAutoOpenStepTaskList.set(position, false);
                    }
                }
            } else {
                // A step that is not ready hides the action text and points and shows the wait
                // panel, with the action disabled.
                holder.txtAction.setVisibility(View.GONE);
                holder.txtFinishedAction.setVisibility(View.GONE);
                holder.llStepPointContainer.setVisibility(View.GONE);
                holder.promoteLayout.setVisibility(View.GONE);
                holder.llayoutWait.setVisibility(View.VISIBLE);
                holder.doTaskCLayout.setEnabled(false);
                holder.progressBar.setVisibility(View.GONE);

                if (TextUtils.isEmpty(step.getWaitTip())) {
                    holder.txtStepWaitTip.setText(mContext.getString(R.string.task_detail_wait_tip_default));
                    // With no custom tip, the wait is base plus extra seconds in milliseconds; for
                    // example, base 60 and extra 30 give 90000 ms for TimeFormatUtils.
                    long wait = (step.getBaseWait() + step.getExtraWait()) * 1000L;
                    holder.txtStepWait.setText(TimeFormatUtils.formatDateTime(wait));

                    if (mIStepContentClickListener != null) {
                        mIStepContentClickListener.onWaitTimeShown(step);
                    }
                } else {
                    // A custom tip replaces the computed wait time, and onWaitTimeShown is not
                    // called in that case.
                    holder.txtStepWaitTip.setText(mContext.getString(R.string.task_detail_wait_tip_custom));
                    holder.txtStepWait.setText(step.getWaitTip());
                }
            }
        } else if (step.isCompleted()) {
            holder.doTaskCLayout.setVisibility(View.VISIBLE);
            holder.llStepPointContainer.setVisibility(View.GONE);
            holder.promoteLayout.setVisibility(View.GONE);
            holder.txtAction.setVisibility(View.GONE);
            holder.txtFinishedAction.setVisibility(View.VISIBLE);
            holder.txtFinishedAction.setText(mContext.getString(R.string.task_detail_step_status_completed));
            holder.llayoutWait.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            // The completed row keeps its action area enabled while the add-image and keyword
            // controls are turned off.
            holder.doTaskCLayout.setEnabled(true);
            holder.addImg.setEnabled(false);
            holder.addImgRLayout.setEnabled(false);
            holder.btnKw.setEnabled(false);
        } else {
            // A step that is neither active nor completed hides its action area completely.
            holder.doTaskCLayout.setVisibility(View.GONE);
        }

        if (mIStepContentClickListener != null) {
            mIStepContentClickListener.onDataUpdated();
        }
    }

    /**
     * Toggles between the two action labels and puts the same text on whichever one is shown;
     * false shows txtAction, true shows txtFinishedAction.
     */
    public void setShowFinishedAction(boolean show, ViewHolder holder, String action) {
        if (show) {
            holder.txtAction.setVisibility(View.GONE);
            holder.txtFinishedAction.setVisibility(View.VISIBLE);
            holder.txtFinishedAction.setText(action);
        } else {
            holder.txtFinishedAction.setVisibility(View.GONE);
            holder.txtAction.setVisibility(View.VISIBLE);
            holder.txtAction.setText(action);
        }
    }

    @Override
    public int getItemCount() {
        // A null step list is treated as empty.
        return mStepEntities == null ? 0 : mStepEntities.size();
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public void notifyCurStepItem(int currentStep) {
        mCurStep = currentStep;
        notifyDataSetChanged();
    }

    /**
     * Caches every view of item_step_detail once per inflated row, so binds do not repeat the
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtDescription;
        public RecyclerView recyclerViewStepImg;
        public ConstraintLayout clayoutKw, clayoutDottedLine;
        public TextView txtKw;
        public Button btnKw;
        public StepWebView webImageDesc;
        public ConstraintLayout uploadImgCLayout, exampleCLayout;
        public ImageView exampleImg, addImg, pictureImg, deleteImg;
        public RelativeLayout addImgRLayout;
        public CardView pictureCardview;
        public ConstraintLayout doTaskCLayout;
        public TextView txtAction;
        public ProgressBar progressBar;
        public TextView txtStepPoint;
        public LinearLayout promoteLayout, llayoutWait, llStepPointContainer;
        public TextView txtPromotePoint, txtOriginPoint, txtStepWaitTip, txtStepWait;
        public ImageView ivStepPointType, ivTaskDetailPointType;
        public TextView txtFinishedAction;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            recyclerViewStepImg = itemView.findViewById(R.id.recyclerViewStepImg);
            clayoutKw = itemView.findViewById(R.id.clayoutKw);
            clayoutDottedLine = itemView.findViewById(R.id.clayoutDottedLine);
            txtKw = itemView.findViewById(R.id.txtKw);
            btnKw = itemView.findViewById(R.id.btnKw);
            webImageDesc = itemView.findViewById(R.id.webImageDesc);
            uploadImgCLayout = itemView.findViewById(R.id.uploadImgCLayout);
            exampleCLayout = itemView.findViewById(R.id.exampleCLayout);
            exampleImg = itemView.findViewById(R.id.exampleImg);
            addImgRLayout = itemView.findViewById(R.id.addImgRLayout);
            addImg = itemView.findViewById(R.id.addImg);
            pictureCardview = itemView.findViewById(R.id.pictureCardview);
            pictureImg = itemView.findViewById(R.id.pictureImg);
            deleteImg = itemView.findViewById(R.id.deleteImg);
            doTaskCLayout = itemView.findViewById(R.id.doTaskCLayout);
            txtAction = itemView.findViewById(R.id.txtAction);
            progressBar = itemView.findViewById(R.id.progressBar);
            txtStepPoint = itemView.findViewById(R.id.txtStepPoint);
            promoteLayout = itemView.findViewById(R.id.promoteLayout);
            txtPromotePoint = itemView.findViewById(R.id.txtPromotePoint);
            txtOriginPoint = itemView.findViewById(R.id.txtOriginPoint);
            llayoutWait = itemView.findViewById(R.id.llayoutWait);
            txtStepWaitTip = itemView.findViewById(R.id.txtStepWaitTip);
            txtStepWait = itemView.findViewById(R.id.txtStepWait);
            llStepPointContainer = itemView.findViewById(R.id.llStepPointContainer);
            ivStepPointType = itemView.findViewById(R.id.ivStepPointType);
            ivTaskDetailPointType = itemView.findViewById(R.id.ivTaskDetailPointType);
            txtFinishedAction = itemView.findViewById(R.id.txtFinishedAction);
        }
    }

    /**
     * Stops the countdown and the pulse. Only the animator is cleared here, so a later bind
     * creates a new pulse; the countdown restarts only if it had not finished.
     */
    public void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            AppLog.log("StepContentAdapter: mCountDownTimer cancel");
        }

        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * Callbacks for taps, auto-open, the shown wait time and the end of each bind. Each click
     * callback receives the step it was bound with.
     */
    public interface StepContentClickListener {

        /**
         * 按下「上傳截圖」
         *
         * @param step entity
         */
        void onUploadImageClick(StepEntity step);

        /**
         * 按下「關鍵字」
         *
         * @param step entity
         */
        void onKeywordClick(StepEntity step);

        /**
         * 按下任務按鈕，或自動開啟步驟任務
         *
         */
        void onActionClick(StepEntity step, ViewHolder holder);

        /**
         * 按下「範例圖」
         *
         * @param step entity
         */
        void onExampleImageClick(StepEntity step);

        /**
         * 按下「刪除圖片」
         *
         * @param step entity
         */
        void onDeleteImageClick(StepEntity step);

        /**
         * 按下「已選資訊」
         *
         * @param step entity
         */
        void onPictureClick(StepEntity step);

        /**
         * 按下「圖片」
         *
         * @param step entity
         */
        void onStepImageClick(StepEntity step, int pos);

        /**
         * 顯示「還有多久可以進行到下一階段」
         *
         * @param step entity
         */
        void onWaitTimeShown(StepEntity step);

        /**
         * 資料更新
         */
        void onDataUpdated();
    }

    /**
     * Set the listener before binding; rows bound while it is null get no click handlers, skip
     * auto-open, and send no update callbacks.
     */
    public void setIStepContentClickListener(StepContentClickListener listener) {
        mIStepContentClickListener = listener;
    }

    public void setCurStep(int curStep) {
        mCurStep = curStep;
    }
}
