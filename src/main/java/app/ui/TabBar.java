/*
 * Builds a horizontal bottom bar whose tabs are added one by one with addTab, each taking an equal
 * share of the width. Each tab is a TabItemView whose child 0 is the icon and child 1 is the
 * label. onSelect and unSelect rely on that order. For each style, iconResMap holds the normal
 * icon and, under style + "RES_POSTFIX", the selected icon. Selection requests go to a
 * TabController that is given this bar as its TabSelectable, and onSelect and unSelect recolor the
 * label, swap the icon and notify the optional listener.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import app.config.AppSession;

import com.solnevo.money.duit.R;

import java.util.HashMap;

public class TabBar extends LinearLayout implements TabSelectable {

	/**
	 * Only addTab assigns this, always to 11, so once a tab exists the tint branch for 10 is never
	 * taken.
	 */
	private int tabStyle;
	private int selectedColor;
	private int unselectedColor;
	/**
	 * This is the style of the most recently added tab. createIconParams reads it while that tab's
	 * icon is being built.
	 */
	private String currentTab;
	private HashMap<String, Integer> iconResMap;
	private TabController tabController;

	private BottomBarSelectListener selectListener;

	public TabBar(Context context, AttributeSet attrs) {

		super(context, attrs);
		initView(context);
	}

	private ImageView createIcon(@DrawableRes int resId) {
		ImageView img = new ImageView(getContext());
		img.setImageResource(resId);
		img.setTag("IMAGE");
		return img;
	}

	private android.view.ViewGroup.LayoutParams createIconParams(boolean noMargin) {

		// The Game tab's icon is 29x24 dp and every other icon is 24x25 dp. The 1dp bottom margin
		// is added because addTab always passes false.
		LayoutParams lp = new LayoutParams(dpToPx(currentTab.equals("Game") ? 29 : 24), dpToPx(currentTab.equals("Game") ? 24 : 25));
       	if (!noMargin) {
			lp.setMargins(0, 0, 0, dpToPx(1));
		}
		return lp;
	}

	private TextView createLabel(String title) {
		TextView txt = new TextView(getContext());
		txt.setText(title);
		txt.setTag("TEXT");

		txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		txt.setTextColor(unselectedColor);
		return txt;
	}

	private void initView(Context context) {

		selectedColor = context.getResources().getColor(R.color.color_c200ff);
		unselectedColor = context.getResources().getColor(R.color.color_644b73);

		tabController = new TabController(this);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	private android.view.ViewGroup.LayoutParams getLinearLayoutLp() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		return lp;
	}

	private LinearLayout.LayoutParams getTextViewLp() {

		LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewLp.setMargins(0, dpToPx(4), 0, 0);
		return textViewLp;
	}

	public TabBar addTab(@DrawableRes int id, @DrawableRes int resId, String title, String style) {
		if (iconResMap == null) {
			iconResMap = new HashMap<>();
		}

		// Every call sets the style to 11, so onSelect and unSelect swap images instead of
		// tinting.
		this.tabStyle = 11;
		this.currentTab = style;

		// A repeated style overwrites both icon entries and leaves the earlier tab using the later
		// icons.
		iconResMap.put(style, id);
		iconResMap.put(style + "RES_POSTFIX", resId);

		TabItemView tabView = new TabItemView(getContext());
		tabView.setGravity(17);
		tabView.setPadding(0, dpToPx(4), 0, 0);
		tabView.addView(createIcon(id), createIconParams(false));
		tabView.addView(createLabel(title), getTextViewLp());
		// Zero width with weight 1 splits the bar evenly among all tabs.
		addView(tabView, getLinearLayoutLp());

		tabController.add(tabView, style);

		// Returning the bar lets addTab calls be chained.
		return this;
	}

	public void selectTab(String tab) {
		tabController.select(tab);
	}

	public int dpToPx(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Adding 0.5 rounds to the nearest pixel: 25dp at density 1.5 gives 37.5 + 0.5, so 38.
		return (int) (dp * metrics.density + 0.5f);
	}

	@Override
	public void onSelect(View tabItemView, String tag) {
		ViewGroup viewGroup = (ViewGroup) tabItemView;
		ImageView image = (ImageView) viewGroup.getChildAt(0);
		TextView txt = (TextView) viewGroup.getChildAt(1);

		if (txt != null) {
			txt.setTextColor(selectedColor);
		}

		// The Activity icon is made invisible while notifications are on; every other icon is
		// shown.
		image.setVisibility(tag.equals("Activity") ? (AppSession.getInstance().isNotificationsOn() ? View.INVISIBLE : View.VISIBLE) : View.VISIBLE);

		if (tabStyle == 10) {
			image.setColorFilter(selectedColor);
		} else {
			// The selected icon is looked up under the RES_POSTFIX key, so this needs a tag that
			// was registered through addTab.
			image.setImageResource(iconResMap.get(tag + "RES_POSTFIX"));
		}

		if (selectListener != null) {
			// The listener is called after the tab's own appearance has been updated.
			selectListener.onSelect(tabItemView, tag);
		}
	}

	public void setSelectListener(BottomBarSelectListener listener) {
		this.selectListener = listener;
	}

	@Override
	public void unSelect(View tabItemView, String tag) {
		ViewGroup viewGroup = (ViewGroup) tabItemView;
		ImageView image = (ImageView) viewGroup.getChildAt(0);
		TextView txt = (TextView) viewGroup.getChildAt(1);

		if (txt != null) {
			txt.setTextColor(unselectedColor);
		}

		image.setVisibility(tag.equals("Activity") ? (AppSession.getInstance().isNotificationsOn() ? View.INVISIBLE : View.VISIBLE) : View.VISIBLE);

		if (tabStyle == 10) {
			image.setColorFilter(unselectedColor);
		} else {
			// The unselected state restores the plain icon that was registered under the style
			// name.
			image.setImageResource(iconResMap.get(tag));
		}

		if (selectListener != null) {
			selectListener.unSelect(tabItemView, tag);
		}
	}
}
