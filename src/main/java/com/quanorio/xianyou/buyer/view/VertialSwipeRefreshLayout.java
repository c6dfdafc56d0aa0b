/*
 * Refresh layout that stops intercepting a gesture once it turns out to be horizontal. The
 * decision is kept across the events of one gesture, from ACTION_DOWN onward.
 */
package com.quanorio.xianyou.buyer.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 只响应竖直方向下拉的刷新布局：横向滑动交给网页
 */
public class VertialSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * The system touch slop in pixels. Smaller movements do not count as a drag.
     */
    private final int touchSlop;
    private float startX;
    private float startY;
    /**
     * Set once a gesture is judged horizontal, and reset on the next ACTION_DOWN.
     */
    private boolean horizontalDrag;

    public VertialSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VertialSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // A new gesture records its start point and clears the decision.
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - startX);
                // Example: with a slop of 24, a move 30px right and 10px down is horizontal. From
                // then on every move returns false, so the child keeps the events.
                if (horizontalDrag || (dx > touchSlop && dx > Math.abs(ev.getY() - startY))) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            default:
                break;
        }
        // Otherwise SwipeRefreshLayout decides whether to start a pull.
        return super.onInterceptTouchEvent(ev);
    }
}
