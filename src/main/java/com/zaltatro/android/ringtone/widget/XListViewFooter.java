/*
 * Builds a footer row by inflating a layout and adding it as this layout's only child, stretched
 * to the full width. init runs from the constructor and keeps references to the content, progress
 * bar, loading root and hint views; each lookup yields null if the layout lacks that id.
 */
package com.zaltatro.android.ringtone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;

public class XListViewFooter extends LinearLayout {
	private Context context;

	private View content;
	private View progressBar;
	private TextView hintView;

	private boolean loading = false;
	private View loadingRoot = null;

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Inflating with a null parent leaves the row without layout params, so full-width params
		// are set on it after it is added.
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		moreView.setLayoutParams(lp);

		content = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		loadingRoot = moreView.findViewById(R.id.loading_root);
		hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

}
