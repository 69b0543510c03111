/*
 * Shows one image full screen. The path passed under KEY_PATH in the launching intent is loaded by
 * Glide into a PreviewImageView. A tap on either the image or the surrounding layout closes the
 * screen with a fade. The listeners rely on the views looked up in findView.
 */
package app.task.ui;

import com.solnevo.money.duit.R;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;

import app.widget.PreviewImageView;

import app.base.BaseActivity;

public class StepImagePreviewActivity extends BaseActivity {
    public static final String KEY_PATH = "path";
    private ConstraintLayout mClayoutParent;
    private PreviewImageView mImgPicture;

    @Override
    protected void findView() {
        mClayoutParent = findViewById(R.id.clayout_parent);
        mImgPicture = findViewById(R.id.img_picture);
    }

    @Override
    protected void init() {
        String path = getIntent().getStringExtra(KEY_PATH);
        Glide.with(this).load(path).into(mImgPicture);
    }

    @Override
    protected void registerListener() {
        mClayoutParent.setOnClickListener(v -> {
            finish();
            // Called right after finish so the exit uses a fade instead of the default transition.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
        mImgPicture.setOnClickListener(v -> {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_step_img_preview;
    }
}
