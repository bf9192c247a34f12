/*
 * Callbacks for scrolling: the current index reached, hitting either end, and scrolling stopping.
 */
package com.bratato.ab.view;

public interface AbOnScrollListener {

	
	/**
	 * 
	 * 功能描述：返回当前滚动到第几个
	 *
	 * @param i
	 */
	public void onScroll(int i);
	
	/**
	 * 
	 * 功能描述：滑动到最左侧
	 *
	 */
	public void onScrollToLeft();
	
	/**
	 * 
	 * 功能描述：滑动到最右侧
	 *
	 */
	public void onScrollToRight();
	
	/**
	 * 
	 * 功能描述：滑动停止
	 *
	 */
	public void onScrollStoped();
}
