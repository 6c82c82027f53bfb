/*
 * Adds paging to a ListView. setAdapter attaches one shared footer view, hidden at first. onScroll
 * arms a load only when the last row is visible and the OnPageLoadListener reports more data. The
 * next idle or fling state change then raises pageNum and asks the listener for that page. The
 * caller drives the footer with setLoading and showFooterMessage. Those two calls also toggle the
 * flags that block or allow the next automatic load.
 */
package com.zaltatro.android.ringtone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;

public class ListPageView extends ListView implements AbsListView.OnScrollListener {
	private OnPageLoadListener loadListener;
	private int pageSize;
	public int pageNum;
	public int startPage;
	private LinearLayout footerView;
	private LayoutInflater inflater;
	private TextView footerMessage;

	/**
	 * Recomputed on every onScroll callback and read by onScrollStateChanged, so a load can only
	 * start right after the list has been seen scrolled to its end.
	 */
	private Boolean canLoadMore = false;
	private String loadingText;
	private boolean autoLoad;
	/**
	 * Set only through setLoading. While true, onScrollStateChanged requests no further page.
	 */
	private boolean loading;
	/**
	 * Cleared by showFooterMessage and restored by setLoading. While it is false, onScroll never
	 * arms canLoadMore, so showing a footer message stops automatic paging.
	 */
	private boolean scrollable;

	public ListPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		startPage = 1;
		pageSize = 0;
		loading = false;
		loadingText = "正在加载···";
		autoLoad = true;
		scrollable = true;
		initView(context);
	}

	public ListPageView(Context context) {
		super(context);
		startPage = 1;
		pageSize = 0;
		loading = false;
		loadingText = "正在加载···";
		autoLoad = true;
		scrollable = true;
		initView(context);
	}

	private void initView(Context context) {
		setFadingEdgeLength(0);
		setOnItemLongClickListener(new PageLongClickListener(this));
		setCacheColorHint(0);
		inflater = LayoutInflater.from(context);
		// Inflated once without a parent. The same instance is shared by ensureFooter, hideFooter,
		// showFooterMessage and setLoading.
		footerView = (LinearLayout)(LinearLayout) inflater.inflate(R.layout.footer, null);
		setOnScrollListener(this);
	}
	
	public void hideFooter(){
		if (footerView != null)
		{
		   this.removeFooterView(footerView);
		}
	}

	public interface OnPageLoadListener {
		void onLoadPage(int pageSize, int pageNum);

		boolean hasMore();
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setAdapter(ListAdapter adapter) {
		setOnScrollListener(this);
		// The footer is added before the adapter is set, because older platform versions reject
		// addFooterView after setAdapter.
		ensureFooter();
		super.setAdapter(adapter);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (canLoadMore && isScrollIdle(scrollState) && loadListener != null
				&& autoLoad && !loading) {
			// pageNum is raised before the callback, so with pageNum 1 the listener is asked for
			// page 2. loading is not set here: until the caller calls setLoading(true), another
			// idle or fling event can request a further page.
			pageNum = pageNum + 1;
			loadListener.onLoadPage(pageSize, pageNum);
		}
	}

	// true for SCROLL_STATE_IDLE and SCROLL_STATE_FLING
	private boolean isScrollIdle(int scrollState) {
		return scrollState == 0 || scrollState == 2;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Reset first so scrolling away from the bottom disarms loading. Example: 20 rows, first
		// visible 12 and 8 visible gives 12 + 8 = 20, so hasMore is consulted.
		canLoadMore = false;
		if ((loadListener != null) && scrollable
				&& (firstVisibleItem + visibleItemCount == totalItemCount)) {
			canLoadMore = loadListener.hasMore();
			if (!loadListener.hasMore()) {
			}
		}
	}

	public void showFooterMessage(String message) {
		try {
			// Stops onScroll from arming more loads until setLoading is called again.
			scrollable = false;
			if (footerView != null) {
				ProgressBar bar = (ProgressBar) footerView
						.findViewById(R.id.footer_progressBar);
				// The progress bar shows only for this exact message. Any other text, or null,
				// hides it.
				if ((message != null)
						&& (message.equals("正在获取,请稍后···"))) {
					bar.setVisibility(View.VISIBLE);
				} else {
					bar.setVisibility(View.GONE);
				}
				footerView.setVisibility(View.VISIBLE);
				footerMessage = (TextView) footerView
						.findViewById(R.id.footer_Message);
				footerMessage.setText(message);
				footerMessage.setVisibility(View.VISIBLE);
			}
		} catch (Exception | Error e) {
		}
	}

	public void setLoading(Boolean loading) {
		this.loading = loading.booleanValue();
		scrollable = true;
		try {
			if (footerView != null) {
				int visibility = loading.booleanValue() ? View.VISIBLE
						: View.GONE;
				if (loading.booleanValue()) {
					// Jumps to the position past the last row so the footer with its spinner is on
					// screen.
					setSelection(this.getAdapter().getCount());
				}
				footerView.setVisibility(visibility);
				ProgressBar mProgress = (ProgressBar) footerView
						.findViewById(R.id.footer_progressBar);
				mProgress.setVisibility(visibility);
			}
		} catch (Exception | Error e) {
		}
	}

	private void ensureFooter() {
		// getFooterViewsCount counts every footer, so once any footer exists this adds nothing.
		// After hideFooter the count can drop to zero, and the next setAdapter re-adds the footer.
		if (getFooterViewsCount() == 0) {
			footerView.setGravity(Gravity.CENTER);
			footerView.setOrientation(LinearLayout.HORIZONTAL);

			footerMessage = (TextView) footerView
					.findViewById(R.id.footer_Message);
			// Starts hidden until setLoading(true) or showFooterMessage makes it visible.
			footerView.setVisibility(View.GONE);
			addFooterView(footerView);
		}
	}
}
