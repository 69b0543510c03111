// Stand-in for SmartRefreshLayout 1.x's DefaultRefreshFooterCreator (not served): a 2.x kernel creator whose
// 1.x footer is handed on through impl.RefreshInternalWrapper.
package com.scwang.smartrefresh.layout.listener;

import android.content.Context;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.impl.RefreshInternalWrapper;

public interface DefaultRefreshFooterCreator extends com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator {
    @NonNull
    RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout);

    @NonNull
    @Override
    default com.scwang.smart.refresh.layout.api.RefreshFooter createRefreshFooter(@NonNull Context context,
            @NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        return new RefreshInternalWrapper(createRefreshFooter(context, (RefreshLayout) layout));
    }
}
