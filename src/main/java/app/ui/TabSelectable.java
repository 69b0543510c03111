package app.ui;

import android.view.View;

/**
 * Told when a tab item becomes selected or stops being selected.
 */
public interface TabSelectable {
    void onSelect(View tabItemView, String tag);

    void unSelect(View tabItemView, String tag);
}
