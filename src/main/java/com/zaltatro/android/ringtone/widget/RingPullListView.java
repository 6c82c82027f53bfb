/*
 * A ListView with a stretchable pull-down header and a paged "load more" footer. While the first
 * row is visible, dispatchTouchEvent resizes the header to half the finger travel plus the height
 * it had at ACTION_DOWN. moveHeader sets readyToRefresh once that height passes the default. On
 * release, onTouchEvent either starts a refresh or hands the release height to PullHandler to
 * animate the header. onScroll records whether the last row is visible and more data exists, and
 * onScrollStateChanged then bumps page and asks LoadMoreListener for it, until
 * setFooterVisible(true) marks loading complete.
 */
package com.zaltatro.android.ringtone.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.callback.RangeChangeListener;

public class RingPullListView extends ListView implements
		AbsListView.OnScrollListener {
	/**
	 * Message codes for PullHandler; arg1 carries the header height at the moment of release.
	 */
	private static final int HEADER_HIDE = 0;
	private static final int HEADER_SHOW = 1;

	/**
	 * Y at ACTION_DOWN; header height is measured from this point for the whole gesture.
	 */
	private float touchStartY = 0;
	private float lastTouchY = 0;
	private int headerTop = 0;
	/**
	 * Header height captured on ACTION_DOWN, so a new drag continues from wherever the header
	 * currently is rather than from zero.
	 */
	private int startOffset = 0;
	/**
	 * Makes sure the synthetic ACTION_DOWN during an upward drag is injected only once per drag.
	 */
	private boolean pulling = false;
	private boolean readyToRefresh = false;
	/**
	 * Set by startRefresh; while true, moveHeader no longer changes readyToRefresh and every
	 * release sends HEADER_HIDE.
	 */
	private boolean refreshing = false;

	KGSlideHeaderView headerView;
	private View customHeader;
	private RefreshListener refreshListener = null;
	private LoadMoreListener loadMoreListener;

	// 设置默认每页显示20个
	private int pageSize = 20;
	private Context context;
	private LayoutInflater inflater;

	// 用于显示底部“点击更多”布局
	private LinearLayout footerLayout;
	// 底部正在加载文本
	private String loadingText = "正在努力加载数据";
	// 文本信息
	private TextView footerText;

	// 分页下载标记
	public int page = 1;

	// 是否加载完毕
	private boolean loadComplete = false;
	// 是否可以加载更多
	private Boolean canLoadMore = false;

	private ViewGroup headerContainer;

	/**
	 * PullHandler is given this view, and the touch methods post HEADER_SHOW and HEADER_HIDE to
	 * it.
	 */
	final Handler handler = new PullHandler(this);

	private int headerWidth;
	private int headerHeight;
	private boolean drawHeader;

	public void setPageSize(int _pageSize) {
		pageSize = _pageSize;
	}

	public void setPage(int _page) {
		page = _page;
	}

	/**
	 * 先加入底部View，再设置适配器
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Adding the footer before super.setAdapter lets ListView wrap the adapter together with
		// the footer row.
		this.setOnScrollListener(this);

		addFooterIfNeeded();

		super.setAdapter(adapter);
	}

	/**
	 * 将底部显示“点击显示更多。。。”加入到ListView里面
	 */
	private void addFooterIfNeeded() {
		// Adds the footer only once, even across repeated setAdapter calls; it starts hidden until
		// setFooterVisible or showFooterMessage shows it.
		if (getFooterViewsCount() == 0) {
			footerLayout.setVisibility(View.GONE);
			this.addFooterView(footerLayout);
		}
	}

	public RingPullListView(Context context) {
		super(context);
		init(context);
	}

	public RingPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public RingPullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Cancels any pending header animation so the header stays at the height the finger
			// caught it at, which startOffset then records.
			handler.removeMessages(HEADER_HIDE);
			handler.removeMessages(HEADER_SHOW);
			touchStartY = lastTouchY = ev.getY();
			startOffset = headerView.getCurrentHeight();
			break;

		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;

		case MotionEvent.ACTION_UP:
			// Release height is half the travel plus startOffset, e.g. startOffset 80 and 100px of
			// downward travel gives 50+80 = 130. A header already past default starts a refresh
			// and collapses; otherwise, if the first child is flush with the top, the header is
			// sent back by HEADER_SHOW.
			if (!refreshing) {
				if (readyToRefresh) {
					startRefresh();
					handler.sendMessage(handler.obtainMessage(HEADER_HIDE,
							(int) (ev.getY() - touchStartY) / 2 + startOffset,
							0));
				} else if (getChildAt(0).getTop() == 0) {
					handler.sendMessage(handler.obtainMessage(HEADER_SHOW,
							(int) (ev.getY() - touchStartY) / 2 + startOffset,
							0));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(HEADER_HIDE,
						(int) (ev.getY() - touchStartY) / 2 + startOffset, 0));
			}

			pulling = false;
			break;

		case MotionEvent.ACTION_MOVE:
			headerTop = getChildAt(0).getTop();

			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;

		// Header stretching applies only while the first adapter position is on screen.
		if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& getFirstVisiblePosition() == 0) {
			float offsetY = ev.getY() - lastTouchY;
			// Example: startOffset 120, touch down at y=300, now at y=500 gives 100+120 = 220; at
			// y=200 it gives -50+120 = 70, and anything below 0 is clamped to 0.
			int height = ((int) (ev.getY() - touchStartY) / 2) + startOffset;
			if (height < 0) {
				height = 0;
			}

			// Ignores movement until the total travel exceeds the platform touch slop, so taps and
			// tiny jitters do not resize the header.
			if (Math.abs(touchStartY - ev.getY()) > ViewConfiguration.get(
					getContext()).getScaledTouchSlop()) {

				if (offsetY > 0) {// 下拉
					if (getChildAt(0).getTop() == 0) {
						moveHeader(height);
						// Turning the move into CANCEL stops ListView from scrolling its rows
						// while the header is being stretched.
						ev.setAction(MotionEvent.ACTION_CANCEL);
						pulling = false;
					}
				} else if (offsetY < 0) {// 上拉
					// On an upward drag the header shrinks first; once the second child reaches
					// the top (header collapsed), one fake ACTION_DOWN is sent so ListView starts
					// its own scroll from this point.
					if (getChildAt(0).getTop() == 0) {
						moveHeader(height);

						if (getChildAt(1) != null
								&& getChildAt(1).getTop() <= 1) {
							if (!pulling) {
								ev.setAction(MotionEvent.ACTION_DOWN);
								pulling = true;
							}
						}
					}
				}
			}

			// Direction is judged against the previous move handled here, not the touch-down
			// point.
			lastTouchY = ev.getY();
		}

		try {
			// Any exception from the normal dispatch is swallowed, and the event is then reported
			// as not handled.
			handled = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
		}

		return handled;
	}

	private void init(Context context) {
		this.context = context;
		headerView = new KGSlideHeaderView(context);
		// Sizes the header to its default height at construction; since that is not above the
		// default, readyToRefresh stays false.
		moveHeader(headerView.getDefaultHeight());

		inflater = LayoutInflater.from(context);
		footerLayout = (LinearLayout) inflater.inflate(R.layout.footer, null);
		footerText = (TextView) footerLayout.findViewById(R.id.footer_Message);

		this.setOnScrollListener(this);
	}

	final void moveHeader(int height) {
		headerView.updateHeight(height, customHeader);
		if (!refreshing) {
			// Strictly above default arms the refresh and strictly below disarms it; exactly the
			// default leaves the flag as it was.
			if (height > headerView.getDefaultHeight() && !readyToRefresh) {
				readyToRefresh = true;
			} else if (height < headerView.getDefaultHeight() && readyToRefresh) {
				readyToRefresh = false;
			}
		}
	}

	private void startRefresh() {
		refreshing = true;
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}

	}

	public interface RefreshListener {
		public void onRefresh(RingPullListView listView);
	}

	public void setHeaderView(View header) {
		customHeader = header;
		// The wrapper starts at height 0; the slide header sits at index 0 behind the custom
		// header at index 1, and later height changes go through updateHeight.
		FrameLayout layout = new FrameLayout(context);

		layout.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, 0));
		layout.addView(headerView, 0);
		layout.addView(customHeader, 1);

		addHeaderView(layout);

	}

	public void setHeaderOffset(int offset) {
		headerView.setOffset(offset, customHeader);
	}

	public void setHeaderBitmap(Bitmap bitmap) {
		headerView.setBitmap(bitmap);
	}

	public void setHeaderBackground(int resId) {
		headerView.setImageResource(resId);
	}

	public void setHeaderHeight(int height) {
		headerView.setHeight(height);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Cleared on every scroll callback, so load-more can fire only if the last row was visible
		// on the most recent callback.
		canLoadMore = false;

		if (loadMoreListener != null) {

			// The offset listener is notified only when a LoadMoreListener is also set.
			if (scrollOffsetListener != null) {
				scrollOffsetListener.onRangeChanged(getHeaderRight(),
						getHeaderOffset());
			}

			// 滑到底部时判断是否还能加载更多
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				canLoadMore = loadMoreListener.hasMore();
				if (!loadMoreListener.hasMore()) {
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}

		if (canLoadMore && isIdleScrollState(scrollState)
				&& loadMoreListener != null && !loadComplete) {
			// Incremented before the call, so starting from page 1 the first load-more asks for
			// page 2.
			page++;

			loadMoreListener.onLoadMore(pageSize, page);
		}
	}

	/**
	 * FLING is treated like IDLE, so loading can start while a fling is still running.
	 */
	private boolean isIdleScrollState(int scrollState) {
		return scrollState == SCROLL_STATE_IDLE
				|| scrollState == SCROLL_STATE_FLING;
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
	}

	/**
	 * 设置foot布局的可见性
	 */
	public void setFooterVisible(Boolean displayStatus) {
		try {
			// A visible footer doubles as "loading complete" and blocks further onLoadMore calls;
			// hiding it re-enables them. Jumping to getCount puts the footer row in view; a null
			// adapter makes this throw, and the throw is swallowed.
			loadComplete = displayStatus;

			if (footerLayout != null) {
				int valueOfDisplay = displayStatus ? View.VISIBLE : View.GONE;
				if (displayStatus) {
					// 跳到多一条。不然底部有空白。
					setSelection(getAdapter().getCount());
				}

				footerLayout.setVisibility(valueOfDisplay);
			}

		} catch (Exception e) {
		} catch (Error e) {
		}

	}

	public void showFooterMessage(String message) {
		try {
			if (footerLayout != null) {
				// The loading text is replaced by message a few lines later; the progress bar is
				// hidden, so the footer shows only the text.
				footerText.setText(loadingText);

				footerLayout.setVisibility(View.VISIBLE);
				ProgressBar progress = (ProgressBar) footerLayout
						.findViewById(R.id.footer_progressBar);
				progress.setVisibility(View.GONE);

				footerText.setText(message);
				footerText.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
		} catch (Error e) {
		}

	}

	public interface LoadMoreListener {
		boolean hasMore();

		void onLoadMore(int pageSize, int page);
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// Drawn after the list's children, so the header container appears on top of the rows.
		if (headerContainer != null && drawHeader) {
			drawChild(canvas, headerContainer, getDrawingTime());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerContainer != null) {
			// 测量
			measureChild(headerContainer, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerContainer.getMeasuredWidth();
			headerHeight = headerContainer.getMeasuredHeight();

			for (int i = 0; i < headerContainer.getChildCount(); i++) {

				measureChild(headerContainer.getChildAt(i), widthMeasureSpec,
						heightMeasureSpec);

			}

		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (headerContainer != null && getAdapter() != null) {
			// Pinned at the top-left with the size measured in onMeasure.
			headerContainer.layout(0, 0, headerWidth, headerHeight);
		}
	}

	private OnScrollListener scrollListener;

	private RangeChangeListener scrollOffsetListener = null;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

	}

	protected int getHeaderRight() {
		if (headerContainer != null) {
			// Clamped to 0 so a container scrolled off to the left never reports a negative edge.
			int right = Math.max(0, headerContainer.getRight());
			return right;
		}

		return 0;
	}

	protected int getHeaderOffset() {
		return getHeaderBottomOffset();
	}

	protected int getHeaderBottomOffset() {
		if (headerContainer != null) {
			int bottom = Math.max(0, headerContainer.getBottom());
			// 如果第一个是头部才行。。。
			if (getFirstVisiblePosition() <= 0) {
				return bottom;
			} else {
				return 0;
			}

		} else {
			return 0;
		}
	}

}
