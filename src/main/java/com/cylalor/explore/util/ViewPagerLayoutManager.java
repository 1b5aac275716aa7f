package com.cylalor.explore.util;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout manager that pages with StartSnapHelper and reports page release, page selection and init
 * completion to an optional listener.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private StartSnapHelper snapHelper;
    private OnViewPagerListener pageListener;

    /**
     * Last dx or dy passed to scrollHorizontallyBy or scrollVerticallyBy. Only its sign is used, to give the direction of page
     * release; zero counts as forward.
     */
    private int lastScrollDelta;
    private RecyclerView recyclerView;

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        initSnapHelper();
    }

    private void initSnapHelper() {
        snapHelper = new StartSnapHelper();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stored before delegating so the attach-state listener can tell which way the scroll that
        // moved a view was going.
        lastScrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastScrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        recyclerView = view;
        // Attached again after a detach: the listener is already registered, so it is added once.
        view.removeOnChildAttachStateChangeListener(attachStateListener);
        view.addOnChildAttachStateChangeListener(attachStateListener);
    }

    /**
     * The release callback takes its direction from lastScrollDelta. The other callback reports
     * init completion only while getChildCount() returns 1, so it can fire more than once.
     */
    private RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // Before any scroll the delta is 0, so isNext is true.
            if (lastScrollDelta >= 0) {
                if (pageListener != null) {
                    pageListener.onPageRelease(true, getPosition(view));
                }
            } else if (pageListener != null) {
                pageListener.onPageRelease(false, getPosition(view));
            }
        }

        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (pageListener != null && getChildCount() == 1) {
                pageListener.onInitComplete();
            }
        }
    };

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                try {
                    // Null here means there is no snap target. findSnapViewFor returns null at the
                    // end of the list and when there is no first position, so the last position is
                    // reported with isBottom true. If getItemCount() is 0 this reports position -1.
                    View view = snapHelper.findSnapView(this);
                    if (view != null) {
                        int position = getPosition(view);
                        if (pageListener != null) {
                            // isBottom is true only when the snapped position equals getItemCount() - 1.
                            pageListener.onPageSelected(position, position == getItemCount() - 1);
                        }
                    } else {
                        if (pageListener != null) {
                            pageListener.onPageSelected(getItemCount() - 1, true);
                        }
                    }
                    // Failures are printed and swallowed so a failed lookup does not escape the
                    // state callback.
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                try {
                    View view = snapHelper.findSnapView(this);
                    if (view != null) {
                        // The results of the lookup and of getPosition are discarded in this state and in
                        // SETTLING; no listener is called.
                        getPosition(view);
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                try {
                    View view = snapHelper.findSnapView(this);
                    if (view != null) {
                        getPosition(view);
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Snap helper that aligns the target view with the start edge instead of centering it.
     */
    public class StartSnapHelper extends PagerSnapHelper {

        private OrientationHelper verticalHelper;
        private OrientationHelper horizontalHelper;

        /**
         * Each helper is created from the first manager passed and is then reused for every later
         * call.
         */
        private OrientationHelper getHorizontalHelper(
                @NonNull RecyclerView.LayoutManager layoutManager) {
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return horizontalHelper;
        }

        private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return verticalHelper;
        }

        private int distanceToStart(View targetView, OrientationHelper helper) {
            // Offset is helper.getDecoratedStart(view) minus helper.getStartAfterPadding(); for example 120 and 16 give 104.
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }

        @Nullable
        @Override
        public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
            // Both entries default to 0, so an exception returns whatever was filled in before it
            // was thrown.
            int[] out = new int[2];
            try {
                if (layoutManager.canScrollHorizontally()) {
                    out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
                } else {
                    out[0] = 0;
                }

                if (layoutManager.canScrollVertically()) {
                    out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
                } else {
                    out[1] = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return out;
        }

        @Nullable
        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            // Managers that are not LinearLayoutManager keep PagerSnapHelper behaviour.
            if (layoutManager instanceof LinearLayoutManager) {
                if (layoutManager.canScrollHorizontally()) {
                    return findSnapViewFor(layoutManager, getHorizontalHelper(layoutManager));
                } else {
                    return findSnapViewFor(layoutManager, getVerticalHelper(layoutManager));
                }
            }
            return super.findSnapView(layoutManager);
        }

        private View findSnapViewFor(RecyclerView.LayoutManager manager,
                                     OrientationHelper helper) {
            try {
                if (manager instanceof LinearLayoutManager) {
                    int firstChild = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                    boolean isLastItem = ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition() == manager
                            .getItemCount() - 1;
                    // No snap target once findLastCompletelyVisibleItemPosition() reaches getItemCount() - 1, so the end of the list is never
                    // pulled back.
                    if (firstChild == RecyclerView.NO_POSITION || isLastItem) {
                        return null;
                    }
                    View child = manager.findViewByPosition(firstChild);
                    // Keep the first child when helper.getDecoratedEnd(child) is positive and at least half of
                    // helper.getDecoratedMeasurement(child); for a measurement of 400, the end must be at least 200. Otherwise snap to the
                    // next position.
                    if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2
                            && helper.getDecoratedEnd(child) > 0) {
                        return child;
                    } else {
                        if (((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition()
                                == manager.getItemCount() - 1) {
                            return null;
                        } else {
                            return manager.findViewByPosition(firstChild + 1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only for a non-linear manager or after an exception.
            return super.findSnapView(manager);
        }

    }

    public interface OnViewPagerListener {
        void onInitComplete();

        /**
         * isNext is true when the last scroll delta was zero or positive.
         */
        void onPageRelease(boolean isNext, int position);

        /**
         * isBottom is true when position is the last index, getItemCount() - 1.
         */
        void onPageSelected(int position, boolean isBottom);

    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        pageListener = listener;
    }
}
