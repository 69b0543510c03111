/*
 * Full-screen web page screen: init loads the URL passed in the KEY_WEB_LINK extra into the
 * inherited web view, and the back bar closes the activity.
 */
package app.main;

import android.view.View;
import android.widget.LinearLayout;

import com.solnevo.money.duit.R;
import app.base.BaseWebActivity;

public class WebViewActivity extends BaseWebActivity {

    /**
     * Callers must put the page URL under this extra; getStringExtra returns null when it is
     * absent.
     */
    public static final String KEY_WEB_LINK = "webLink";
    private LinearLayout mLlayoutBack;

    @Override
    protected int getContentView() {
        return R.layout.activity_web_view;
    }

    @Override
    protected boolean goBack() {
        return true;
    }

    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back);

    }

    @Override
    protected void init() {
        String webLink = getIntent().getStringExtra(KEY_WEB_LINK);
        mWebView.loadUrl(webLink);
    }

    @Override
    protected void registerListener() {
        mLlayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes directly rather than navigating back inside the web view's history.
                finish();
            }
        });
    }

}
