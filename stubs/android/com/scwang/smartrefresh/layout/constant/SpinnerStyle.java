// Stand-in for SmartRefreshLayout 1.x's SpinnerStyle (not served): in the order of the 2.x kernel's SpinnerStyle.values.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
