/*
 * A ListView that requests the next page of data when the user scrolls to the end. onScroll sets
 * canLoadMore when the last row is visible and the LoadMoreListener reports more data;
 * onScrollStateChanged then increments currentPage and calls loadPage once scrolling is idle or
 * flinging, unless setLoading(true) has marked a load in progress. setAdapter adds a hidden footer
 * that setLoading and showFooterMessage show or hide. When headerView is set and enabled, it is
 * measured, laid out and drawn over the rows, and touches inside its bounds are handled here
 * instead of by the list.
 */
package com.zaltatro.android.ringtone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.callback.RangeChangeListener;
import com.zaltatro.android.ringtone.setting.Logger;

public class XXListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Set on each onScroll and read by onScrollStateChanged; true only while the last row is
     * visible and the listener has more pages.
     */
    private Boolean canLoadMore = false;


    /**
     * 当前页
     */
    public int currentPage = 1;
    /**
     * 每页大小
     */
    private int pageSize = 20;

    /**
     * Without a listener onScroll never sets canLoadMore, so no page is ever requested.
     */
    private LoadMoreListener loadMoreListener;
    /**
     * Inflated in init and added once by ensureFooterView; its visibility reflects the loading
     * state.
     */
    private LinearLayout footerView;
    private LayoutInflater inflater;
    private InputMethodManager inputMethodManager;
    private String loadingText = "正在加载···";
    private TextView footerText;
    private OnScrollListener scrollListener;
    /**
     * Mirrors the last setLoading value; while true, reaching the end requests no further page.
     */
    private boolean loadingInProgress = false;
    /**
     * Touch-down position, kept so the up event can measure how far the finger moved.
     */
    private float downX;
    private float downY;
    private ViewGroup headerView;
    private boolean interceptDisabled = false;
    /**
     * Header size from the last onMeasure; it bounds the top-left rectangle whose touches the
     * header claims.
     */
    private int headerWidth;
    private int headerHeight;
    private boolean headerEnabled;
    /**
     * When set, onScroll reports the header's right and bottom edges on every scroll event.
     */
    private RangeChangeListener offsetListener = null;

    public XXListView(Context context) {
        super(context);
        init(context);
    }

    public XXListView(Context context, AttributeSet attrs) {
        // Passing listViewStyle keeps the theme's default list styling for lists created from XML.
        super(context, attrs, android.R.attr.listViewStyle);
        init(context);
    }

    private void init(final Context context) {
        setFadingEdgeLength(0);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A zero cache colour hint makes the list draw transparently while scrolling, so its
        // background shows through.
        setCacheColorHint(0);
        inflater = LayoutInflater.from(context);
        footerView = (LinearLayout) inflater.inflate(R.layout.footer, null);
        footerText = (TextView) footerView.findViewById(R.id.footer_Message);
        // The list is its own scroll listener, so paging does not depend on outside listeners;
        // onScrollStateChanged forwards to scrollListener when it is non-null.
        super.setOnScrollListener(this);
    }


    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setAdapter(ListAdapter adapter) {
        // The footer is added before super.setAdapter because older platform versions accept
        // footers only before an adapter is set.
        super.setOnScrollListener(this);
        ensureFooterView();
        super.setAdapter(adapter);
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        Logger.log("XXListView", "onScrollStateChanged ");

        // A page is requested only if the last onScroll saw the end with more data, scrolling has
        // settled or is flinging, a listener is set and no load is running.
        if (canLoadMore) {
            if (isScrollIdle(scrollState)) {
                if (loadMoreListener != null) {
                    if (!loadingInProgress) {
                        // The page number is advanced before the call, so starting from 1 the
                        // first request asks for page 2.
                        currentPage++;
                        loadMoreListener.loadPage(pageSize, currentPage);
                    }
                }
            }
        }
    }

    private boolean isScrollIdle(int scrollState) {
        boolean scrollStateIdle = scrollState == OnScrollListener.SCROLL_STATE_IDLE;
        // Both idle and fling count, so a load can start while a fling is still moving.
        boolean flingStopped = scrollState == OnScrollListener.SCROLL_STATE_FLING;

        return scrollStateIdle || flingStopped;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Cleared on every scroll event so a stale true cannot trigger a load after the user
        // scrolls away from the end.
        canLoadMore = false;
        if (loadMoreListener != null) {
            if (offsetListener != null) {
                offsetListener.onRangeChanged(getHeaderRight(), getHeaderOffset());
            }
            // True when the last row is on screen; with the first visible at 15 and 5 visible, a
            // total of 20 qualifies.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                canLoadMore = loadMoreListener.hasMore();
                if (!loadMoreListener.hasMore()) {
                }
            }
        }
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
    }

    /**
     * Any exception or error, such as a null adapter, is caught and ignored, so the flag can be
     * set while the footer is left unchanged.
     */
    public void setLoading(final Boolean loading) {
        try {
            loadingInProgress = loading;
            if (footerView != null) {
                int footerViewState;

                if (loading) {
                    footerViewState = View.VISIBLE;
                    setSelection(getAdapter().getCount());
                } else {
                    footerViewState = View.GONE;
                }

                footerView.setVisibility(footerViewState);
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    /**
     * Turns the footer into a static message: it is shown with its progress bar hidden and msg as
     * its text.
     */
    public void showFooterMessage(String msg) {
        try {
            if (footerView != null) {
                footerText.setText(loadingText);
                footerView.setVisibility(View.VISIBLE);
                ((ProgressBar) footerView.findViewById(R.id.footer_progressBar)).setVisibility(View.GONE);
                footerText.setText(msg);
                footerText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    private void ensureFooterView() {
        // Checking the footer count stops repeated setAdapter calls from adding the footer twice;
        // it starts hidden until setLoading(true).
        if (getFooterViewsCount() == 0) {
            footerView.setVisibility(View.GONE);
            addFooterView(footerView);
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * hasMore is called on every scroll event that shows the end, and loadPage receives the
     * already incremented page number.
     */
    public static interface LoadMoreListener {
        void loadPage(int pageSize, int currentPage);

        boolean hasMore();
    }


    public boolean onTouchEvent(MotionEvent event) {
        // Any move hides the soft keyboard while an input method is active, before the header
        // logic runs.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
            }
        }
        boolean handled = false;
        if (headerEnabled == false)
            return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // A down inside the header rectangle is consumed here and never reaches the list,
                // so the list starts no scroll or press for it.
                if (downX <= headerWidth && downY <= headerHeight)
                    return true;
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                float distX = Math.abs(upX - downX);
                float distY = Math.abs(upY - downY);
                // An up inside the header after moving no more than the header's own size counts
                // as a header tap and returns false without passing the event to the list.
                if (upX <= headerWidth && upY <= headerHeight) {
                    if (distX <= headerWidth && distY <= headerHeight) {
                        if (headerView != null) {
                            handleHeaderTouch(event);
                        }
                        return handled;
                    }
                }
                break;
        }
        handled = super.onTouchEvent(event);
        return handled;
    }

    private void handleHeaderTouch(MotionEvent event) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing the header after the rows puts it on top of them.
        super.dispatchDraw(canvas);
        if (headerView != null && headerEnabled) {
            drawChild(canvas, headerView, getDrawingTime());
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (headerView != null) {
            // The header and each of its children are measured with the list's specs, and the
            // header's size is stored for hit-testing and layout.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();

            for (int i = 0; i < headerView.getChildCount(); i++) {
                View view = headerView.getChildAt(i);
                measureChild(view, widthMeasureSpec, heightMeasureSpec);
            }

        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            if (getAdapter() != null) {
                // The header is pinned at the top-left corner at its measured size, but only once
                // an adapter is set.
                headerView.layout(0, 0, headerWidth, headerHeight);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptDisabled) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setInterceptDisabled(boolean disableIntercept) {
        this.interceptDisabled = disableIntercept;
    }

    protected int getHeaderRight() {
        if (headerView != null) {
            // Clamped to 0 so a header placed off-screen to the left reports no width.
            return Math.max(0, headerView.getRight());
        } else
            return 0;
    }

    protected int getHeaderOffset() {
        return getHeaderBottom();
    }

    protected int getHeaderBottom() {
        if (headerView != null) {
            int headerBottom = Math.max(0, headerView.getBottom());

            // Once the first visible row is past position 0, the header reports a bottom of 0.
            if (getFirstVisiblePosition() > 0)
                headerBottom = 0;
            return headerBottom;
        } else
            return 0;
    }
}
