package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of a task step's HTML description and of the game centre, made in code or from XML.
 */
public class StepWebView extends WebView {

    public StepWebView(Context context) {
        super(context);
    }

    public StepWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
