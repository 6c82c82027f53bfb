/*
 * Pager adapter over a fixed list of ready-made views. instantiateItem adds the view at a position
 * to the ViewPager and returns that view as the page key, isViewFromObject matches pages by
 * identity, and destroyItem removes the view again.
 */
package com.zaltatro.android.ringtone.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewListPagerAdapter extends PagerAdapter {

	private ArrayList<View> views = new ArrayList<View>();
	/** 构造函数 **/
	public ViewListPagerAdapter(final Context context, final ArrayList<View> views) {
		// The list is kept as given, so later edits to it need notifyDataSetChanged on this
		// adapter.
		this.views = views;
	}
	/** 获取当前视图数 **/
	@Override
	public int getCount() {
		return this.views.size();
	}
	/** 移除一页 **/
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(this.views.get(position));
	}
	/** 创建一页 **/
	@Override
	public Object instantiateItem(View container, int position) {
		return addPageView(container, position);
	}
	/** 判断视图是否与对象对应 **/
	@Override
	public boolean isViewFromObject(View container, Object object) {		
		return container == object;
	}
	/** 获取位置 **/
	@Override
	public int getItemPosition(Object object) {
		// The default result treats every page as unchanged, so a redraw does not re-create
		// existing pages.
		return super.getItemPosition(object);
	}
	/** 添加一页 **/
	public View addPageView(View container, int position) {
		((ViewPager) container).addView(this.views.get(position));
		return this.views.get(position);
	}

}
