/*
 * X5 WebView that reports each scroll change to one registered listener as a delta.
 */
package com.quanorio.xianyou.buyer.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 可监听滚动的 X5 WebView
 */
public class ScrollX5Webview extends WebView {

    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy);
    }

    /**
     * May be null, in which case scrolls are not reported.
     */
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public ScrollX5Webview(Context context) {
        super(context);
    }

    public ScrollX5Webview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mOnScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            // Deltas, not positions: scrolling from t 100 to t 160 reports dy 60, and a positive
            // dy means the content moved up.
            mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }
}
