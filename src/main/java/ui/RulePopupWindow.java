package ui;

import android.widget.PopupWindow;

/**
 * The popup that shows a page's rules. The activity tab keeps a field of this type for closing it.
 */
public class RulePopupWindow extends PopupWindow {
}
