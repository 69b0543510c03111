package app.ui;

import android.widget.PopupWindow;

/**
 * The app's pop-up window type. PointsHomeActivity only holds a field of it.
 */
public class CustomPopupWindow extends PopupWindow {
}
