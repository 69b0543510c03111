/*
 * Pages through image paths in a ViewPager2, with one fragment per image and an optional caption,
 * starting at the position given in the intent. init reads images, captions, start position, task
 * id and step from the intent. The page-change callback keeps mCurrentPosition current, and the
 * left and right arrows and the "n of total" indicator rely on it. The back key, the close button
 * and a tap on an image each set RESULT_OK and log the same analytics event, told apart by
 * reference_info.
 */
package app.task.ui;

import com.solnevo.money.duit.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;

import app.widget.PreviewImageView;

import app.base.BaseActivity;

import app.image.ImageOptions;

import app.util.AnalyticsHelper;

import java.util.ArrayList;

public class TaskImageViewerActivity extends BaseActivity {

    /**
     * KEY_IMAGES and KEY_DESC hold string ArrayLists indexed in parallel, so caption i belongs to
     * image i.
     */
    public static final String KEY_IMAGES = "images";
    public static final String KEY_DESC = "desc";
    public static final String KEY_CURRENT_POSITION = "current_position";
    public static final String KEY_TASK_ID = "task_id";
    public static final String KEY_CURRENT_STEP = "current_step";

    private ImageView mImgClose;
    private TextView mTxtIndicator;
    private ImageView mImgLeft;
    private ImageView mImgRight;
    private ViewPager2 mViewPage;
    /**
     * Seeded from the intent, then updated by onPageSelected and read by the arrow buttons.
     */
    private int mCurrentPosition;
    private long mTaskId;
    private int mCurStep;

    /**
     * These getters supply task id and step to ImgViewerFragment's analytics event.
     */
    public int getCurStep() {
        return mCurStep;
    }

    public long getCurrentTaskId() {
        return mTaskId;
    }

    /**
     * Both lists start empty so paging and createFragment still work when the intent lacks the
     * extras.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    private ArrayList<String> mImgDescList = new ArrayList<>();

    @Override
    protected void findView() {
        mImgClose = findViewById(R.id.img_close);
        mTxtIndicator = findViewById(R.id.txt_indicator);
        mImgLeft = findViewById(R.id.img_left);
        mImgRight = findViewById(R.id.img_right);
        mViewPage = findViewById(R.id.viewpage);
    }

    @Override
    protected void init() {
        if (getIntent() != null) {
            // Each list is replaced only when its extra exists, so a missing extra keeps the empty
            // default instead of null.
            if (getIntent().getStringArrayListExtra(KEY_IMAGES) != null) {
                imgList = getIntent().getStringArrayListExtra(KEY_IMAGES);
            }
            if (getIntent().getStringArrayListExtra(KEY_DESC) != null) {
                mImgDescList = getIntent().getStringArrayListExtra(KEY_DESC);
            }
            mCurrentPosition = getIntent().getIntExtra(KEY_CURRENT_POSITION, 0);
            // A missing task id or step defaults to 0 and is still logged as "0".
            mTaskId = getIntent().getLongExtra(KEY_TASK_ID, 0);
            mCurStep = getIntent().getIntExtra(KEY_CURRENT_STEP, 0);

            // Both lists are filled above, before the adapter that reads them in createFragment is
            // attached.
            mViewPage.setAdapter(new TaskImagePagerAdapter(TaskImageViewerActivity.this));

            if (imgList != null && imgList.size() > 0) {
                // Keeps every page alive off screen. With 5 images all 5 fragments stay created,
                // so swiping back does not recreate them, but memory grows with the list.
                mViewPage.setOffscreenPageLimit(imgList.size());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity so the result reaches the caller.
        setResult(RESULT_OK);
        Bundle params = new Bundle();
        params.putString("module", "task");
        params.putString("page", "taskdetail");
        params.putString("event_type", "others");
        // reference_info separates the three exits: system_back here, close_button and click_image
        // below.
        params.putString("reference_info", "system_back");
        params.putString("page_info", String.valueOf(mTaskId));
        params.putString("ex_a", String.valueOf(mCurStep));
        AnalyticsHelper.getInstance().logEvent("taskdetail_back_fromstepimage", params);

        super.onBackPressed();
    }

    @Override
    protected void registerListener() {
        mViewPage.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mCurrentPosition = position;
                // The indicator is 1-based: position 2 in a 5-image list is shown with 3 and 5 in
                // the DETAIL_PICTURE_INDICATOR format.
                mTxtIndicator.setText(String.format(TaskImageViewerActivity.this.getString(R.string.DETAIL_PICTURE_INDICATOR), position + 1, imgList.size()));

                // The single-image case is checked first because position 0 would otherwise show
                // the right arrow. With 3 images, page 0 shows right only, page 1 shows both and
                // page 2 shows left only. INVISIBLE keeps the arrows' space in the layout.
                if (imgList.size() == 1) {
                    mImgLeft.setVisibility(View.INVISIBLE);
                    mImgRight.setVisibility(View.INVISIBLE);
                } else if (position == 0) {
                    mImgLeft.setVisibility(View.INVISIBLE);
                    mImgRight.setVisibility(View.VISIBLE);
                } else if (position == imgList.size() - 1) {
                    mImgLeft.setVisibility(View.VISIBLE);
                    mImgRight.setVisibility(View.INVISIBLE);
                } else {
                    mImgLeft.setVisibility(View.VISIBLE);
                    mImgRight.setVisibility(View.VISIBLE);
                }
            }
        });

        mImgClose.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            Bundle params = new Bundle();
            params.putString("module", "task");
            params.putString("page", "taskdetail");
            params.putString("event_type", "others");
            params.putString("reference_info", "close_button");
            params.putString("page_info", String.valueOf(mTaskId));
            params.putString("ex_a", String.valueOf(mCurStep));
            AnalyticsHelper.getInstance().logEvent("taskdetail_back_fromstepimage", params);
        });

        // Both arrows move relative to mCurrentPosition, which onPageSelected keeps in step with
        // swipes.
        mImgLeft.setOnClickListener(v -> mViewPage.setCurrentItem(mCurrentPosition - 1));

        mImgRight.setOnClickListener(v -> mViewPage.setCurrentItem(mCurrentPosition + 1));

        // Moves to the start page from the intent without smooth scrolling, after the page
        // callback is registered.
        mViewPage.setCurrentItem(mCurrentPosition, false);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_task_image_viewer;
    }

    private class TaskImagePagerAdapter extends FragmentStateAdapter {

        public TaskImagePagerAdapter(FragmentActivity activity) {
            super(activity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Empty defaults are passed when a list is empty; newInstance then drops an empty
            // caption, and onViewCreated skips loading an empty path.
            String path = "";
            String desc = "";
            if (imgList != null && imgList.size() != 0) {
                path = imgList.get(position);
            }
            // The caption is read at the same position as the image, so a non-empty caption list
            // needs at least as many entries as there are pages.
            if (mImgDescList != null && !mImgDescList.isEmpty()) {
                desc = mImgDescList.get(position);
            }
            return ImgViewerFragment.newInstance(path, desc);
        }

        @Override
        public int getItemCount() {
            // The page count follows imgList only; captions never add pages.
            return imgList == null || imgList.isEmpty() ? 0 : imgList.size();
        }
    }

    public static class ImgViewerFragment extends Fragment {

        public static final String IMG_PATH = "img_path";
        public static final String IMG_DESC = "img_desc";

        /**
         * Path and caption travel in the arguments Bundle, which Android restores when the
         * fragment is recreated. An empty caption is left out, so getString returns null for it
         * later.
         */
        public static ImgViewerFragment newInstance(String path, String desc) {
            ImgViewerFragment fragment = new ImgViewerFragment();
            Bundle bundle = new Bundle();
            bundle.putString(IMG_PATH, path);
            if (!TextUtils.isEmpty(desc)) {
                bundle.putString(IMG_DESC, desc);
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_task_image_viewer, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Bundle data = getArguments();
            if (data != null) {
                String path = data.getString(IMG_PATH);
                String desc = data.getString(IMG_DESC);

                PreviewImageView imageView = view.findViewById(R.id.img);
                TextView txtDesc = view.findViewById(R.id.txt_desc);

                // An empty path leaves the image view as inflated instead of starting a load.
                if (!TextUtils.isEmpty(path)) {
                    Glide.with(this).load(path).transition(ImageOptions.create()).into(imageView);
                }

                if (!TextUtils.isEmpty(desc)) {
                    txtDesc.setText(desc);
                }

                // A tap on the image closes the viewer like the close button, but through the host
                // activity; the casts below assume the host is TaskImageViewerActivity.
                imageView.setOnClickListener(v -> {
                    //点击图片
                    if (getActivity() != null) {
                        getActivity().setResult(RESULT_OK);
                        getActivity().finish();
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                        Bundle params = new Bundle();
                        params.putString("module", "task");
                        params.putString("page", "taskdetail");
                        params.putString("event_type", "others");
                        params.putString("reference_info", "click_image");
                        params.putString("page_info", String.valueOf(((TaskImageViewerActivity) getActivity()).getCurrentTaskId()));
                        params.putString("ex_a", String.valueOf(((TaskImageViewerActivity) getActivity()).getCurStep()));
                        AnalyticsHelper.getInstance().logEvent("taskdetail_back_fromstepimage", params);
                    }
                });
            }
        }
    }
}
