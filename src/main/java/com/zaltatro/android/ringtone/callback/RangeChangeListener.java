package com.zaltatro.android.ringtone.callback;

/**
 * 选中片段变化监听器
 */
public interface RangeChangeListener {
    /**
     * 范围进行改变
     */
    void onRangeChanged(int start, int end);
}
