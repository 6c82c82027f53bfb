/*
 * A ViewPager whose internal scroller is replaced by reflection with a DurationScroller, so each
 * page change runs with a set duration of 300. Every touch event asks a parent pager not to
 * intercept, so swipes stay inside this pager. Between ACTION_DOWN and ACTION_UP or ACTION_CANCEL,
 * interception is disabled on an attached XXListView. When scrollEnabled is false,
 * onInterceptTouchEvent returns false and drags are also reported to DragListener.
 */
package com.zaltatro.android.ringtone.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zaltatro.android.ringtone.setting.DurationScroller;
import com.zaltatro.android.ringtone.setting.Logger;

import java.lang.reflect.Field;

/**
 * 滑动的viewpager
 */
public class SlideImageViewPager extends ViewPager {
	/**
	 * Stays null if the reflection fails; setScrollDuration is then a no-op and ViewPager keeps
	 * its own scroller.
	 */
	private DurationScroller scroller;

	private XXListView listView;

	private boolean scrollEnabled=true;
	private ViewPager parentPager;

    DragListener dragListener;
	
	public SlideImageViewPager(Context context,ViewPager parentPager) {
		super(context);
		this.parentPager=parentPager;
		initScroller();
	}

	public SlideImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}
	
	/**
	 * Runs initScroller again, so the pager gets a fresh DurationScroller.
	 */
	public void setListView(XXListView listView){
		this.listView = listView;
		initScroller();
	}

    // 通过反射替换ViewPager的滚动器，以便控制滑动时长
    private void initScroller(){
    	try {
    		// Looks up ViewPager's private "mScroller" field; if it is absent, the exception is
    		// caught and the stock scroller stays in use.
    		Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			AccelerateDecelerateInterpolator sInterpolator = new AccelerateDecelerateInterpolator();
			scroller = new DurationScroller(getContext(), sInterpolator);
			mScroller.set(this, scroller);
		} catch (SecurityException e) {
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
    }

	/**
	 * 设置平滑滑动到指定索引index,设置指定索引页面
	 * @param item
	 * @param animated 是否开启平滑滑动
	 */
	@Override
	public void setCurrentItem(int item, boolean animated) {
		// The duration is set to 300 before every page change, which overrides any earlier
		// setScrollDuration call.
		setScrollDuration(300);
		super.setCurrentItem(item, animated);
	}
	
	public void setScrollDuration(int duration){
		if(scroller!=null){
			scroller.setDuration(duration);
		}
	}
	
	/**
	 * 设置页面到指定的索引,设置指定索引页面
	 */
	@Override
	public void setCurrentItem(int item) {
		setScrollDuration(300);
		super.setCurrentItem(item);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ACTION_MASK strips the pointer-index bits, so the comparisons below see the bare action.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// 按下时禁止列表拦截事件
		if (action == MotionEvent.ACTION_DOWN) {
			if(listView!=null)
			listView.setInterceptDisabled(true);
		} else if (action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_UP) {
			// 事件分发回去的时候 开启关闭的拦截方法
			if(listView!=null)
			listView.setInterceptDisabled(false);
		}
		// Sent on every event, not only on down.
		if (parentPager != null) {
			parentPager.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (parentPager != null) {
			parentPager.requestDisallowInterceptTouchEvent(true);
		}
		// With scrolling disabled, the listener callbacks fire first, and the event still goes on
		// to ViewPager's own handling.
		if(scrollEnabled){
			return super.onTouchEvent(ev);
		}else{
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_UP:
                if(dragListener!=null)dragListener.onDragEnd();
				break;

			case MotionEvent.ACTION_MOVE:
                if(dragListener!=null)dragListener.onDragMove();
				break;

			}
			return super.onTouchEvent(ev);
		}
	}

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Logger.log("test","onWindowFocusChanged");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.log("test","onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log("test","onDetachedFromWindow");
    }

    public void setDragListener(DragListener dragListener){
        this.dragListener=dragListener;
    }

	public interface DragListener{
        void onDragEnd();
        void onDragMove();
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (parentPager != null) {
			parentPager.requestDisallowInterceptTouchEvent(true);
		}
		if(scrollEnabled){
			return super.onInterceptTouchEvent(event);
		}else{
			// Never intercepting lets child views keep the gesture while scrolling is disabled.
			return false;
		}
	}
	
}
