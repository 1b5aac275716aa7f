/*
 * A RecyclerView that decides for itself when a move becomes a scroll and ignores children's
 * requests to stop intercepting. Down events record the active pointer and its rounded position.
 * Move events then compare the displacement since that point against touchSlop for each axis the
 * layout manager can scroll, and only then ask RecyclerView's own logic. setScrollingTouchSlop
 * keeps touchSlop matched to the constant RecyclerView is given.
 */
package com.cylalor.explore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {

    /**
     * -1 means no pointer is tracked yet; findPointerIndex then gives a negative index and the
     * move is not intercepted.
     */
    private int activePointerId;
    private int touchSlop;
    private int lastTouchX;
    private int lastTouchY;

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activePointerId = -1;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Because super is not called, the request is not passed on to parent views either.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Children may not stop this view from intercepting touches.
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);
        final int index = MotionEventCompat.getActionIndex(e);
        boolean intercept = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(e, 0);
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel: 10.6 becomes 11.
                lastTouchX = (int) (e.getX() + 0.5f);
                lastTouchY = (int) (e.getY() + 0.5f);
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The new finger becomes the tracked one, and its position becomes the new origin
                // for measuring displacement.
                activePointerId = MotionEventCompat.getPointerId(e, index);
                lastTouchX = (int) (MotionEventCompat.getX(e, index) + 0.5f);
                lastTouchY = (int) (MotionEventCompat.getY(e, index) + 0.5f);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = MotionEventCompat.findPointerIndex(e, activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }

                final int x = (int) (MotionEventCompat.getX(e, pointerIndex) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(e, pointerIndex) + 0.5f);
                // lastTouchX and lastTouchY are not updated on moves, so dx and dy are totals
                // since the last down.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - lastTouchX;
                    final int dy = y - lastTouchY;
                    boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();

                    boolean canScrollVertically = getLayoutManager().canScrollVertically();
                    boolean startScroll = false;

                    // An axis starts a scroll when it can scroll, its displacement passes
                    // touchSlop, and it dominates or the other axis can scroll too. With
                    // vertical-only scrolling, slop 8, dx 20 and dy 10, neither test passes, so
                    // the horizontal swipe stays with the child.
                    if (canScrollHorizontally && Math.abs(dx) > touchSlop
                            && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                        startScroll = true;
                    }
                    if (canScrollVertically && Math.abs(dy) > touchSlop
                            && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScroll = true;
                    }
                    if (startScroll) {
                        // RecyclerView's own check still decides, so intercept may remain false.
                        intercept = super.onInterceptTouchEvent(e);
                    }
                    return intercept;
                } else {
                    return super.onInterceptTouchEvent(e);
                }
            }
            default:
                // Do nothing
                break;
        }
        // Down and pointer-down also end here, so RecyclerView records them itself.
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Mirrors the slop RecyclerView picks for the same constant; any other constant leaves
        // touchSlop as it was.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
            default:
                break;
        }
    }
}
