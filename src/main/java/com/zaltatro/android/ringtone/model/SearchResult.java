/*
 * Holds one page's server answer: the category list set through setChartItems and a counter
 * string, with validity taken entirely from the base class's isSuccess. getItems and getSlots
 * return the same list object, so a change made through one is seen through the other.
 */
package com.zaltatro.android.ringtone.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The slots (categories) the server lists for a page.
 */
public class SearchResult extends BaseModel {
	private String resCounter;
	private List<ChartItem> items;

	public void setResCounter(String resCounter) {
		this.resCounter = resCounter;
	}

	/**
	 * Nothing about the list is checked: a successful answer with a null or empty item list still
	 * counts as valid.
	 */
	public boolean isValid() {
		return isSuccess();
	}

	public void setChartItems(ArrayList<ChartItem> chartItems) {
		this.items = chartItems;
	}

	public List<ChartItem> getItems() {
		return items;
	}

	/**
	 * Returns the same reference as getItems, null until setChartItems has been called.
	 */
	public List<ChartItem> getSlots() {
		return items;
	}
}
