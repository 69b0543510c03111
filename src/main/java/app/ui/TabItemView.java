package app.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * One tab of the tab bar: its icon above its label.
 */
public class TabItemView extends LinearLayout {
    public TabItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
