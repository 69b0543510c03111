package app.ui;

import android.view.View;

/**
 * The screen's listener for the bottom tab bar's selection.
 */
public interface BottomBarSelectListener {
    void onSelect(View tabItemView, String tag);

    void unSelect(View tabItemView, String tag);
}
