package com.solnevo.money.duit.ui.point.fragment;

/**
 * Empty final class with no members, so it holds no state.
 */
public final class PlaceholderOne {
}
