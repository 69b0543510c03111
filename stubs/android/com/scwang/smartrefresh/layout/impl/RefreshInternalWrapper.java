// Stand-in for SmartRefreshLayout 1.x (not served): hands a 1.x header or footer to the served 2.x kernel,
// turning the kernel's calls into the 1.x ones (layout, kernel, states and spinner styles by the 1.x names).
package com.scwang.smartrefresh.layout.impl;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.api.RefreshInternal;

import java.lang.reflect.Proxy;

public class RefreshInternalWrapper implements RefreshHeader, RefreshFooter {
    private final RefreshInternal internal;

    public RefreshInternalWrapper(RefreshInternal internal) {
        this.internal = internal;
    }

    /**
     * 1.x hands a header the layout itself; here the 2.x layout is cast, which works only when it
     * is the 1.x-named SmartRefreshLayout subclass.
     */
    private static com.scwang.smartrefresh.layout.api.RefreshLayout v1(RefreshLayout layout) {
        return (com.scwang.smartrefresh.layout.api.RefreshLayout) layout;
    }

    private static com.scwang.smartrefresh.layout.constant.RefreshState v1(RefreshState state) {
        return com.scwang.smartrefresh.layout.constant.RefreshState.valueOf(state.name());
    }

    @NonNull
    @Override
    public View getView() {
        return internal.getView();
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.values[internal.getSpinnerStyle().ordinal()];
    }

    @Override
    public void setPrimaryColors(int... colors) {
        internal.setPrimaryColors(colors);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        // The 1.x kernel type is the 2.x one under the old name: each call goes to the layout's own kernel.
        Class<?> type = com.scwang.smartrefresh.layout.api.RefreshKernel.class;
        // The 1.x object receives a proxy rather than the kernel object that 1.x would pass, so
        // comparing it with the layout's kernel by identity gives false.
        internal.onInitialized((com.scwang.smartrefresh.layout.api.RefreshKernel) Proxy.newProxyInstance(
                type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> method.invoke(kernel, args)),
                height, maxDragHeight);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        internal.onMoving(isDragging, percent, offset, height, maxDragHeight);
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        internal.onReleased(v1(refreshLayout), height, maxDragHeight);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        internal.onStartAnimator(v1(refreshLayout), height, maxDragHeight);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        return internal.onFinish(v1(refreshLayout), success);
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetY) {
        internal.onHorizontalDrag(percentX, offsetX, offsetY);
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return internal.isSupportHorizontalDrag();
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        // 1.x headers and footers have no opening of their own.
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
            @NonNull RefreshState newState) {
        internal.onStateChanged(v1(refreshLayout), v1(oldState), v1(newState));
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // A wrapped 1.x header is never called here; false comes back without any call.
        return internal instanceof com.scwang.smartrefresh.layout.api.RefreshFooter
                && ((com.scwang.smartrefresh.layout.api.RefreshFooter) internal).setNoMoreData(noMoreData);
    }
}
