package app.feedback4;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solnevo.money.duit.R;

import app.base.BaseActivity;

/**
 * Shows one image, extra "imgPath". With "imgType" 1 (a screenshot picked for a new feedback) it
 * also offers to delete it: the result is RESULT_OK with the same "imgPath". Type 2 (a sent
 * screenshot) only shows it.
 */
public class ImagePreviewActivity extends BaseActivity {
    private View mBack;
    private View mDelete;
    private ImageView mImage;
    private String mImgPath;

    @Override
    protected int getContentView() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void findView() {
        mBack = findViewById(R.id.layout_toolbar_back);
        mDelete = findViewById(R.id.btn_delete_image);
        mImage = findViewById(R.id.img_preview);
    }

    @Override
    protected void init() {
        mImgPath = getIntent().getStringExtra("imgPath");
        mDelete.setVisibility(getIntent().getIntExtra("imgType", 2) == 1 ? View.VISIBLE : View.GONE);
        Glide.with(this).load(mImgPath).placeholder(R.drawable.ic_default_img).into(mImage);
    }

    @Override
    protected void registerListener() {
        mBack.setOnClickListener(v -> finish());
        mDelete.setOnClickListener(v -> {
            setResult(Activity.RESULT_OK, new Intent().putExtra("imgPath", mImgPath));
            finish();
        });
    }
}
