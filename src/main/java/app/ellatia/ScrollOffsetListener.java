/*
 * Turns AppBarLayout offset updates into three states and calls onStateChanged only on a change of
 * state. An offset of 0 counts as expanded. An offset whose magnitude reaches the total scroll
 * range counts as collapsed, and anything between counts as idle.
 */
package app.ellatia;

import com.google.android.material.appbar.AppBarLayout;

public abstract class ScrollOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starting at IDLE means the first in-between offset reports nothing, while a first offset of
     * 0 reports EXPANDED. With a range of 300, the offsets 0, -150 and -300 report EXPANDED, IDLE
     * and COLLAPSED.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            if (currentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            currentState = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            currentState = State.COLLAPSED;
        } else {
            if (currentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            currentState = State.IDLE;
        }
    }

    /**
     * Notifies when the state of AppBarLayout changes.
     *
     * @param appBarLayout The AppBarLayout whose state has changed.
     * @param state        The new state of appBarLayout.
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
