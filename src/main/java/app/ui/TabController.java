/*
 * Tracks tabs by tag in the order they were added and routes taps to select, which has the
 * TabSelectable unselect every other tab before it selects the chosen one; no tab is selected
 * until select is first called.
 */
package app.ui;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one tab selected: a tap on a tab, or select(tag), selects it and unselects the others.
 */
public class TabController {
    private final TabSelectable target;
    private final Map<String, View> tabs = new LinkedHashMap<>();
    private String selected;

    public TabController(TabSelectable target) {
        this.target = target;
    }

    public void add(View tabItemView, String tag) {
        tabs.put(tag, tabItemView);
        tabItemView.setOnClickListener(v -> select(tag));
        // New tabs start unselected.
        target.unSelect(tabItemView, tag);
    }

    public void select(String tag) {
        // Unknown tags and the tag already selected return at once, so repeated taps fire no
        // callbacks.
        if (!tabs.containsKey(tag) || tag.equals(selected)) {
            return;
        }
        selected = tag;
        for (Map.Entry<String, View> e : tabs.entrySet()) {
            if (!e.getKey().equals(tag)) {
                target.unSelect(e.getValue(), e.getKey());
            }
        }
        target.onSelect(tabs.get(tag), tag);
    }
}
