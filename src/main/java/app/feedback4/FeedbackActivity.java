/*
 * Runs a feedback form: the user picks a category, writes up to 500 trimmed characters and
 * attaches up to three compressed screenshots, then sends them through a presenter. init registers
 * the photo picker, adds the add-image tile, shows built-in localized categories and asks the
 * presenter for server ones, retrying up to three times on failure. Each accepted image goes both
 * into mImageList and, as a thumbnail, into mLlayoutScreenshot in the same order, so a list index
 * is also a child index. Result callbacks show a tips dialog that closes the screen only on
 * success; leaving earlier needs confirmation.
 */
package app.feedback4;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatEditText;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnevo.money.duit.R;
import com.solnevo.money.duit.utils.luban.CompressionPredicate;
import com.solnevo.money.duit.utils.luban.Luban;
import com.solnevo.money.duit.utils.luban.OnCompressListener;
import com.tyk.base.net.NetworkTypeEnum;

import app.base.BaseActivity;
import app.config.AppSession;
import app.feedback.FeedbackPresenter;
import app.feedback.FeedbackSubmitter;
import network.NetworkUtils;
import app.params.ParamPair;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.PhotoPickerHelper;
import app.util.UriPathHelper;
import app.util2.PermissionUtils;
import app.util2.UriFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Overrides the BaseActivity hooks getContentView, findView, init and registerListener. init reads
 * views that findView looks up, so findView has to run before it.
 */
public class FeedbackActivity extends BaseActivity implements FeedbackView {
    private static final String TAG = FeedbackActivity.class.getName();

    private LinearLayout mLlayoutBack;
    private LinearLayout mLlayoutCategory;
    private Spinner mSpinnerCategory;
    private LinearLayout mLlayoutDescription;
    private AppCompatEditText mEdtDescription;
    private LinearLayout mLlayoutScreenshot;
    private TextView mTxtDescErrorTip;
    private Button mBtnSend;
    /**
     * Declared as FeedbackSubmitter but built as a FeedbackPresenter in init; every category load
     * and feedback submission goes through it.
     */
    private FeedbackSubmitter mPresenter;
    /**
     * Category id sent with the feedback, taken from CATEGORY_ID_LIST by spinner position; -1
     * means no selection, and Send does not check it, so -1 can be submitted.
     */
    private int mCurCategoryId;
    /**
     * Images queued for sending, at most MAX_IMAGE_COUNT; its order matches the thumbnail children
     * of mLlayoutScreenshot, which the delete path in onActivityResult relies on.
     */
    private ArrayList<File> mImageList;
    /**
     * The one add-image tile, reused rather than recreated: it is removed before each new
     * thumbnail and re-appended at the end while fewer than three images are held.
     */
    private View mDefaultScreenshotView;

    /**
     * Set only by submitFeedback; once true, the back key no longer asks for confirmation.
     */
    private boolean mIsSendSuccess;
    /**
     * Kept so showConfirmDialog can tell whether a dialog is already on screen and avoid stacking
     * a second one.
     */
    private ConfirmDialog mConfirmDialog;
    /**
     * Request code for the image preview screen; a RESULT_OK from it is treated as a request to
     * delete the returned image.
     */
    private static final int REQUEST_CODE_DETAIL_SELECT_IMG = 19;
    private static final int REQUEST_CODE_PERMISSION = 17;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; larger source files are refused with a toast before
     * compression is tried.
     */
    private static final long MAX_IMAGE_SIZE = 5 * 1024 * 1024;
    private static final int MAX_IMAGE_COUNT = 3;
    /**
     * Limit on retries in handleGetCategoryFail; the first request from init is not counted, so at
     * most four requests are made.
     */
    private static final int MAX_REQUEST_CATEGORY_COUNT = 3;
    private static final int REQUEST_CODE_GALLERY_BY_DOCUMENT = 33;
    private static final int REQUEST_CODE_GALLERY_BY_MEDIA_IMAGE = 34;
    /**
     * Retries made so far; never reset, so the limit holds over the activity's whole life.
     */
    private int mRequestCategoryCount;

    /**
     * Photo-picker launcher registered in init; both the add-image tile and a fully granted
     * permission result start it.
     */
    private ActivityResultLauncher<String> pickMedia;

    /**
     * English spinner labels; position i pairs with CATEGORY_ID_LIST.get(i).
     */
    private static final List<String> EN_CATEGORY_LIST = Arrays.asList("Login", "Task", "Activity",
            "Error/Bug", "Point/Cash", "Suggestion","Other");
    /**
     * Indonesian labels in the same order as the English ones, so the same position maps to the
     * same id.
     */
    private static final List<String> IN_CATEGORY_LIST = Arrays.asList("Login", "Misi", "Aktivitas",
            "Kesalahan/Bug", "Emas/Uang", "Masukan","Lain");
    /**
     * Ids by spinner position: position 5 (Suggestion) sends 7 and position 6 (Other) sends 8, and
     * 6 is skipped. Both label lists hold seven entries that line up with these.
     */
    private static final List<Integer> CATEGORY_ID_LIST = Arrays.asList(1,2, 3, 4, 5, 7, 8);



    @Override
    protected int getContentView() {
        return R.layout.activity_feedback4;
    }

    @Override
    protected void findView() {
        mLlayoutBack = (LinearLayout)findViewById(R.id.llayoutBack_feedback);
        mLlayoutCategory = (LinearLayout)findViewById(R.id.llayoutCategory_feedback);
        mSpinnerCategory = (Spinner)findViewById(R.id.spinnerCategory_feedback);
        mLlayoutDescription = (LinearLayout)findViewById(R.id.llayoutDescription_feedback);
        mEdtDescription = (AppCompatEditText)findViewById(R.id.edtDescription_feedback);
        mLlayoutScreenshot = (LinearLayout)findViewById(R.id.llayoutScreenshot_feedback);
        mTxtDescErrorTip = (TextView)findViewById(R.id.txtDescErrorTip_feedback);
        mBtnSend = (Button)findViewById(R.id.btnSend_feedback);
    }

    @Override
    protected void init() {
        // Under AndroidX rules registerForActivityResult must run before the activity reaches
        // STARTED, so it comes first. GetContent returns a single content Uri, or null when the
        // picker is closed without a choice.
        pickMedia = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            // Callback is invoked after the user selects a media item or closes the
            // photo picker.
            if (uri != null) {
                AppLog.info("PhotoPicker", "Selected URI: " + uri);
                try {
                    // Resolves the content Uri to a file path; an empty result drops the pick
                    // without any message.
                    String imgPath = UriPathHelper.INSTANCE.getPath(this, uri, "");
                    if(TextUtils.isEmpty(imgPath)) {
                        return;
                    }
                    File imgFileTemp = new File(imgPath);
                    // Size is checked on the original file: a 6 MB photo (6,291,456 bytes) exceeds
                    // 5,242,880 and only shows the size toast.
                    if(imgFileTemp.length() > MAX_IMAGE_SIZE) {
                        showToastDialog(R.string.feedback_size_toast);
                    } else {
                        imageCompress(imgFileTemp);
                    }
                } catch (Exception e) {
                    // Log Crashlytics
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                }

            } else {
                AppLog.info("PhotoPicker", "No media selected");
            }
        });
        // The presenter is given this activity as its FeedbackView.
        mPresenter = new FeedbackPresenter(this);
        mCurCategoryId = -1;
        mImageList = new ArrayList<>(MAX_IMAGE_COUNT);
        // Right after init the add tile is the first and only child of the screenshot row.
        mDefaultScreenshotView = createDefaultScreenshotView();
        mLlayoutScreenshot.addView(mDefaultScreenshotView);

        // Built-in labels are installed first so the spinner works before any server response, and
        // still works if none arrives.
        initSpinnerCategory();
        // First category request; both failure callbacks lead to handleGetCategoryFail, which may
        // repeat it.
        mPresenter.loadCategories();
    }

    @Override
    protected void registerListener() {
        // One listener class serves both the back area and Send, telling them apart by view id.
        mLlayoutBack.setOnClickListener(new FeedbackClickListener());
        mBtnSend.setOnClickListener(new FeedbackClickListener());
        mEdtDescription.setOnTouchListener(new EditTextTouchListener());
        mEdtDescription.addTextChangedListener(new DescriptionWatcher(R.id.llayoutDescription_feedback));
        mSpinnerCategory.setOnItemSelectedListener(new CategorySelectedListener());
    }

    private class FeedbackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Unlike onBackPressed, this always shows the confirm dialog, even after a successful
            // send.
            if(view.getId() == R.id.llayoutBack_feedback) {
                showConfirmDialog();
            } else if(view.getId() == R.id.btnSend_feedback) {
                String inputContent = mEdtDescription.getText().toString();
                // Empty text highlights the description row and shows the tip; DescriptionWatcher
                // clears both on the next edit.
                if(TextUtils.isEmpty(inputContent)) {
                    mLlayoutDescription.setSelected(true);
                    mTxtDescErrorTip.setVisibility(View.VISIBLE);
                    // send analytics event
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "account");
                    bundle.putString("page", "newfeedback");
                    bundle.putString("action", "newfeedback");
                    bundle.putString("event_type", "click");
                    bundle.putString("request_info", String.valueOf(mCurCategoryId));
                    bundle.putString("response_type", "sendfeedback_fail");
                    bundle.putString("error_type", "empty");
                    AnalyticsHelper.getInstance().logEvent("newfeedback_confirm", bundle);
                    return;
                }
                else if(inputContent.trim().length() > 500) {
                    showToastDialog(R.string.feedback_description_toast);
                    // send analytics event
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "account");
                    bundle.putString("page", "newfeedback");
                    bundle.putString("action", "newfeedback");
                    bundle.putString("event_type", "click");
                    bundle.putString("request_info", String.valueOf(mCurCategoryId));
                    bundle.putString("response_type", "sendfeedback_fail");
                    bundle.putString("error_type", "toolong");
                    AnalyticsHelper.getInstance().logEvent("newfeedback_confirm", bundle);
                    return;
                }

                // When offline, no request is made and no loading dialog appears.
                if(NetworkUtils.getNetworkType(FeedbackActivity.this) == NetworkTypeEnum.NO_NETWORK) {
                    showNetErrDialog();
                } else {
                    // The loading dialog stays up until one of the submit callbacks dismisses it.
                    showLoadingDialog(false);
                    mPresenter.submitFeedback2(mCurCategoryId, inputContent, mImageList);
                }
            }
        }
    }

    /**
     * Lets a tall description box scroll inside a scrolling parent: while the text can scroll, the
     * parent is told not to take over the gesture until the finger lifts.
     */
    private class EditTextTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int viewId = view.getId();
            if (viewId == R.id.edtDescription_feedback) {
                EditText editText = (EditText) view;
                if (canVerticalScroll(editText)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }

            // Returning false leaves the EditText's own touch handling, such as cursor placement
            // and scrolling, in place.
            return false;
        }
    }

    /**
     * Example: content height 600 and visible height 400 give a difference of 200. At scrollY 0
     * the test 0 < 199 is true, and at 199 the test 199 > 0 is true. Content of 300 in a 400 box
     * gives -100, and at scrollY 0 both tests are false.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        //内容高度
        int scrollRange = editText.getLayout().getHeight();
        //控件显示内容的高度，去除上下的padding
        int viewHeight = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //实际上超出一屏EditText所能显示的内容的高度
        int scrollDifference = scrollRange - viewHeight;
        // Content exactly as tall as the visible area leaves nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }
        return scrollY > 0 || scrollY < scrollDifference - 1;
    }

    /**
     * Hides the missing-description error as soon as the text changes.
     */
    private class DescriptionWatcher implements TextWatcher {
        /**
         * change view id
         */
        private int viewId;

        public DescriptionWatcher(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Acts only when built with the description layout id and the error state is showing,
            // so ordinary typing does nothing here.
            if(viewId == R.id.llayoutDescription_feedback && mLlayoutDescription.isSelected()) {
                mLlayoutDescription.setSelected(false);
                mTxtDescErrorTip.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class CategorySelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Picking any category clears the selected state of the category row.
            if(mLlayoutCategory.isSelected()) {
                mLlayoutCategory.setSelected(false);
            }
            // The position is looked up in CATEGORY_ID_LIST whichever adapter is installed,
            // including the one built from server names in getFeedbackCategory.
            mCurCategoryId = CATEGORY_ID_LIST.get(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // Losing the selection resets to -1, the same value as before any choice.
            mCurCategoryId = -1;
        }
    }

    /**
     * Replaces the built-in labels with the ParamPair names from the server; a null or empty list
     * keeps the built-in labels.
     */
    @Override
    public void getFeedbackCategory(ArrayList<ParamPair> categoryList) {
        if(AppLog.isEnabled()) AppLog.debug(TAG, "getFeedbackCategory: " + mIsDestroyed);
        // Results that arrive after the activity is destroyed are ignored so no views of a dead
        // screen are touched.
        if(mIsDestroyed) {
            return;
        }
        try {
            if (categoryList != null && !categoryList.isEmpty()) {
                ArrayList<String> strCategoryList = new ArrayList<>(categoryList.size());
                for (ParamPair item : categoryList) {
                    strCategoryList.add(item.getParamName());
                }

                // Uses the same item and drop-down layouts as initSpinnerCategory, so only the
                // texts change.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_layout, R.id.tvContent, strCategoryList);
                adapter.setDropDownViewResource(R.layout.spinner_drop_down_item_layout);
                mSpinnerCategory.setAdapter(adapter);
                // The listener is attached again after the new adapter is set, with the same
                // position-to-id mapping.
                mSpinnerCategory.setOnItemSelectedListener(new CategorySelectedListener());
            } else {
                AppLog.info(TAG, "response category is empty");
            }
        } catch (Exception e) {
            // Any failure while building the adapter is only logged; the spinner keeps whatever
            // adapter it had.
            AppLog.error(TAG, "getFeedbackCategory happen a exception.", e);
        }
    }

    private void initSpinnerCategory() {
        // Java's Locale reports Indonesian with the legacy code "in"; every other language gets
        // the English labels.
        List<String> categoryList = Locale.getDefault().getLanguage().equals("in")
                ? IN_CATEGORY_LIST : EN_CATEGORY_LIST;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_layout, R.id.tvContent,
                categoryList);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item_layout);
        mSpinnerCategory.setAdapter(adapter);
    }

    @Override
    public void getFeedbackCategoryErr(int code) {
        AppLog.warn(TAG, "getFeedbackCategoryErr: " + mIsDestroyed
                + ", " + code);
        // Error codes and exceptions are handled the same way; only the debug text differs.
        handleGetCategoryFail("after error, continue request category.");
    }

    @Override
    public void getFeedbackCategoryException(String message, Throwable throwable) {
        AppLog.error(TAG, "getFeedbackCategoryException: " + mIsDestroyed
                + ", " + message, throwable);
        handleGetCategoryFail("after exception, continue request category.");
    }

    /**
     * Trace from init's first request: failure 1 raises the count 0 to 1 and retries, failure 2
     * raises it to 2, failure 3 to 3, and failure 4 stops because 3 >= 3. A destroyed activity
     * stops retrying at once.
     */
    private void handleGetCategoryFail(String debugLog) {
        if(mIsDestroyed || mRequestCategoryCount >= MAX_REQUEST_CATEGORY_COUNT) {
            return;
        }

        if(AppLog.isEnabled()) AppLog.debug(TAG, debugLog);
        // Every attempt is counted, whether or not a network is available.
        ++mRequestCategoryCount;
        mPresenter.loadCategories();
    }

    /**
     * Compresses the picked image before attaching it. The filter accepts every path, so it
     * excludes nothing. onStart shows the loading dialog, and success and error both dismiss it.
     * Both attach a file: the compressed one, or the original when the result is null or
     * compression fails, so a failed compression does not lose the pick.
     */
    private void imageCompress(final File imageFile) {
        Luban.with(this)
                .load(imageFile)                     //传人要压缩的图片
                .ignoreBy(100)
                .filter(new CompressionPredicate() {
                    /**
                    * 是否应该压缩
                    * @return true：压缩；false：不压缩
                    */

                    @Override
                    public boolean apply(String path) {
                        return true;
                    }
                })
                .setCompressListener(new OnCompressListener() {         //设置回调
                    @Override
                    public void onStart() {
                        showLoadingDialog(true);
                    }

                    @Override
                    public void onSuccess(File file) {
                        // On a destroyed activity the result is dropped before the dialog or views
                        // are touched.
                        if (mIsDestroyed) {
                            return;
                        }

                        dismissLoadingDialog();

                        addNewSelectedImg((file == null) ? imageFile : file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mIsDestroyed) {
                            return;
                        }

                        dismissLoadingDialog();

                        addNewSelectedImg(imageFile);
                    }
                }).launch();  //启动压缩

    }

    /**
     * Trace: with no images the row holds [add]; after the first pick [a, add]; after the third
     * [a, b, c], and the tile is left off because the size is no longer below three.
     */
    private void addNewSelectedImg(File imgFile) {
        mImageList.add(imgFile);
        // Removing the tile before adding the thumbnail keeps the tile last, so each thumbnail's
        // child index equals its index in mImageList.
        mLlayoutScreenshot.removeView(mDefaultScreenshotView);
        addNewScreenshotView(imgFile);
        if(mImageList.size() < MAX_IMAGE_COUNT) {
            mLlayoutScreenshot.addView(mDefaultScreenshotView);
        }
    }

    private View createDefaultScreenshotView() {
        // Inflated without a parent because it is attached later through addView; only the
        // placeholder part is visible, and tapping it starts the photo picker.
        View defaultView = LayoutInflater.from(this).inflate(R.layout.layout_screenshot_panel, null);
        ImageView imageView = (ImageView) defaultView.findViewById(R.id.imgScreenshot_screenshot_panel);
        RelativeLayout llayoutDefault = (RelativeLayout) defaultView.findViewById(R.id.llayoutDefault_screenshot_panel);
        imageView.setVisibility(View.INVISIBLE);
        llayoutDefault.setVisibility(View.VISIBLE);
        llayoutDefault.setOnClickListener(v -> {
            PhotoPickerHelper.INSTANCE.launch(pickMedia);
        });
        return defaultView;
    }

    private void addNewScreenshotView(File imgFile) {
        View newScreenshot = LayoutInflater.from(this).inflate(R.layout.layout_screenshot_panel, null);
        // Appended while the add tile is detached, so it lands at the same index as its file in
        // mImageList.
        mLlayoutScreenshot.addView(newScreenshot);
        ImageView imageView = (ImageView) newScreenshot.findViewById(R.id.imgScreenshot_screenshot_panel);
        RelativeLayout llayoutDefault = (RelativeLayout) newScreenshot.findViewById(R.id.llayoutDefault_screenshot_panel);
        imageView.setVisibility(View.VISIBLE);
        llayoutDefault.setVisibility(View.GONE);

        // Glide loads the file in the background and shows the default image until the thumbnail
        // is ready.
        Glide.with(this).load(imgFile)
                .placeholder(R.drawable.ic_default_img)
                .into(imageView);

        // Opens the preview with imgType 1 and the file's absolute path; a RESULT_OK carrying
        // "imgPath" comes back to onActivityResult as a delete request.
        imageView.setOnClickListener(view -> {
            Intent intentDetail = new Intent(FeedbackActivity.this, ImagePreviewActivity.class);
            intentDetail.putExtra("imgType", 1);
            intentDetail.putExtra("imgPath", imgFile.getAbsolutePath());
            FeedbackActivity.this.startActivityForResult(intentDetail,  REQUEST_CODE_DETAIL_SELECT_IMG);
        });
    }

    @Override
    public void onBackPressed() {
        // Until a send succeeds, the back key asks for confirmation; after success it behaves
        // normally.
        if(!mIsSendSuccess) {
            showConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled pickers and previews change nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_DETAIL_SELECT_IMG:
                    try {
                        // Finds the returned path in mImageList by absolute path; the same index
                        // is then removed from both the list and the row, which works because the
                        // thumbnails come before the add tile.
                        String deleteImgPath = data.getStringExtra("imgPath");
                        int removeIndex = 0;
                        for (int i = 0; i < mImageList.size(); i++) {
                            if(mImageList.get(i).getAbsolutePath().equals(deleteImgPath)) {
                                removeIndex = i;
                                break;
                            }
                        }
                        mImageList.remove(removeIndex);
                        mLlayoutScreenshot.removeViewAt(removeIndex);
                        // Re-adds the tile only when the count drops from three to two: deleting b
                        // from [a, b, c] leaves [a, c], and the tile returns as [a, c, add]. With
                        // fewer images the tile is still attached.
                        if(mImageList.size() == MAX_IMAGE_COUNT -1) {
                            mLlayoutScreenshot.addView(mDefaultScreenshotView);
                        }
                    } catch (Exception e) {
                        // Failures are logged to Crashlytics and reported as a
                        // feedback_chooseimage analytics event.
                        String errMessage = e.getMessage();
                        // log exception information to Firebase Crashlytics
                        FirebaseCrashlytics.getInstance().log(errMessage);
                        // send analytics event
                        Bundle bundle = new Bundle();
                        bundle.putString("module", "account");
                        bundle.putString("page", "newfeedback");
                        bundle.putString("action", "click");
                        bundle.putString("event_type", "click");
                        bundle.putString("error_info", e.getMessage());
                        AnalyticsHelper.getInstance().logEvent("feedback_chooseimage", bundle);
                    }
                    break;
                case REQUEST_CODE_GALLERY_BY_DOCUMENT:
                    try {
                        // When a document-picker result yields no path, the media-image gallery is
                        // opened with code 34, and its result comes back to this method.
                        String imgPath = UriFileUtils.getDocumentImagePath(this, data);
                        if(TextUtils.isEmpty(imgPath)) {
                            // jump to media.images
                            UriFileUtils.openGallery(this, REQUEST_CODE_GALLERY_BY_MEDIA_IMAGE);
                            return;
                        }
                        File imgFileTemp = new File(imgPath);
                        // Same 5,242,880-byte limit as the photo-picker path before compressing.
                        if(imgFileTemp.length() > MAX_IMAGE_SIZE) {
                            showToastDialog(R.string.feedback_size_toast);
                        } else {
                            imageCompress(imgFileTemp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_GALLERY_BY_MEDIA_IMAGE:
                    try {
                        // A media-gallery result without a path ends the flow with no message.
                        String imgPath = UriFileUtils.getMediaImagePath(this, data);
                        if(TextUtils.isEmpty(imgPath)) {
                            return;
                        }
                        File imgFileTemp = new File(imgPath);
                        if(imgFileTemp.length() > MAX_IMAGE_SIZE) {
                            showToastDialog(R.string.feedback_size_toast);
                        } else {
                            imageCompress(imgFileTemp);
                        }
                    } catch (Exception e) {
                        // Log Crashlytics
                        FirebaseCrashlytics.getInstance().log(e.getMessage());
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is read in parallel with permissions, index by index.
        if(requestCode == REQUEST_CODE_PERMISSION) {
            // An empty permissions array returns before anything is logged or launched.
            if (null == permissions || permissions.length <= 0) {
                return;
            }

            ArrayList<String> deniedPermissions = null;
            for (int index = 0; index < permissions.length; ++index) {
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    if (deniedPermissions == null) {
                        deniedPermissions = new ArrayList<>();
                    }
                    deniedPermissions.add(permissions[index]);
                }
            }

            // send analytics event
            Bundle bundle = new Bundle();
            bundle.putString("module", "account");
            bundle.putString("page", "newfeedback");
            bundle.putString("action", "click");
            bundle.putString("event_type", "click");
            // A single denied permission is enough to log the request as not allowed.
            bundle.putString("response_info", null != deniedPermissions ? "permission_notallow" : "permission_allow");
            AnalyticsHelper.getInstance().logEvent("feedback_chooseimage", bundle);

            // With any denial, app settings open (request code 102) only when some denied
            // permission is permanently denied; other denials do nothing more. With none denied,
            // the photo picker starts.
            if (null != deniedPermissions && !deniedPermissions.isEmpty()) {
                String[] permissionArray = PermissionUtils.getPermanentlyDeniedPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]));
                if(permissionArray != null && permissionArray.length > 0) {
                    PermissionUtils.openAppSettings(this, 102);
                }
            } else {
                PhotoPickerHelper.INSTANCE.launch(pickMedia);
            }
        }
    }

    private void showConfirmDialog() {
        // A new dialog object is built each time, but only when none is showing, so repeated back
        // presses do not stack dialogs.
        if(mConfirmDialog == null || !mConfirmDialog.isShowing()) {
            mConfirmDialog = new ConfirmDialog(this);
            mConfirmDialog.setOnYesClickListener(view -> {
                // send analytics event
                Bundle bundle = new Bundle();
                bundle.putString("module", "account");
                bundle.putString("page", "newfeedback");
                bundle.putString("action", "newfeedback");
                bundle.putString("event_type", "click");
                AnalyticsHelper.getInstance().logEvent("newfeedback_leave_yes", bundle);

                dismissConfirmDialog();
                // Yes leaves the screen even though the feedback was not sent.
                finish();
            });
            mConfirmDialog.setOnNoClickListener(view -> {
                // send analytics event
                Bundle bundle = new Bundle();
                bundle.putString("module", "account");
                bundle.putString("page", "newfeedback");
                bundle.putString("action", "newfeedback");
                bundle.putString("event_type", "click");
                AnalyticsHelper.getInstance().logEvent("newfeedback_leave_no", bundle);

                // No only closes the dialog and keeps the form contents.
                dismissConfirmDialog();
            });
            mConfirmDialog.show();

            // send analytics event
            AnalyticsHelper.getInstance().logEvent("NewFeedback_Leave", null);
        }
    }

    private void dismissConfirmDialog() {
        // Does nothing when no dialog exists or it is already hidden.
        if(mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
    }

    @Override
    public void submitFeedback() {
        if(AppLog.isEnabled()) AppLog.debug(TAG, "submitFeedback: " + mIsDestroyed);
        // A late result on a destroyed activity changes no state, so no dialog is shown on a dead
        // screen.
        if(mIsDestroyed) {
            return;
        }

        // Set before the tips dialog so the back key no longer prompts while it is shown.
        mIsSendSuccess = true;
        dismissLoadingDialog();
        // The success tips dialog finishes the activity when it is dismissed.
        showTipsDialog(true);
        // send analytics event
        Bundle bundle = new Bundle();
        bundle.putString("module", "account");
        bundle.putString("page", "newfeedback");
        bundle.putString("action", "newfeedback");
        bundle.putString("event_type", "click");
        bundle.putString("request_info", String.valueOf(mCurCategoryId));
        bundle.putString("response_type", "sendfeedback_success");
        AnalyticsHelper.getInstance().logEvent("newfeedback_confirm", bundle);
    }

    @Override
    public void submitFeedbackErr(int code) {
        AppLog.warn(TAG, "submitFeedbackErr: " + mIsDestroyed
                + ", " + code);
        if(mIsDestroyed) {
            return;
        }

        // Failure keeps the form open with its text and images, so the user can press Send again.
        dismissLoadingDialog();
        showTipsDialog(false);
        // send analytics event
        Bundle bundle = new Bundle();
        bundle.putString("module", "account");
        bundle.putString("page", "newfeedback");
        bundle.putString("action", "newfeedback");
        bundle.putString("event_type", "click");
        bundle.putString("request_info", String.valueOf(mCurCategoryId));
        bundle.putString("response_type", "sendfeedback_fail");
        bundle.putString("error_type", "networkerror");
        // The server code is logged as error_code, next to the shared networkerror type.
        bundle.putString("error_code", String.valueOf(code));
        AnalyticsHelper.getInstance().logEvent("newfeedback_confirm", bundle);
    }

    @Override
    public void submitFeedbackException(String message, Throwable throwable) {
        AppLog.error(TAG, "submitFeedbackException: " + mIsDestroyed
                + ", " + message, throwable);
        if(mIsDestroyed) {
            return;
        }

        // Handled like a server error; only the analytics detail differs, and it comes from the
        // throwable's message.
        dismissLoadingDialog();
        showTipsDialog(false);
        // send analytics event
        Bundle bundle = new Bundle();
        bundle.putString("module", "account");
        bundle.putString("page", "newfeedback");
        bundle.putString("action", "newfeedback");
        bundle.putString("event_type", "click");
        bundle.putString("request_info", String.valueOf(mCurCategoryId));
        bundle.putString("response_type", "sendfeedback_fail");
        bundle.putString("error_type", "networkerror");
        bundle.putString("error_info", throwable.getMessage());
        AnalyticsHelper.getInstance().logEvent("newfeedback_confirm", bundle);
    }

    private void showTipsDialog(boolean isSuccess) {
        TipsDialog tipsDialog = new TipsDialog(this);
        if(isSuccess) {
            tipsDialog.setTipIcon(R.drawable.ic_gou);
            tipsDialog.setTipText(R.string.tips_submit_success);
            // Only the success dialog closes the screen; the failure dialog just goes away when
            // dismissed.
            tipsDialog.setOnDismissListener((dialogInterface) -> finish());
        } else {
            tipsDialog.setTipIcon(R.drawable.ic_mint_activity_failed);
            tipsDialog.setTipText(R.string.tips_submit_fail);
        }
        tipsDialog.show();
    }
}
