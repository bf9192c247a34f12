package com.bratato.hengyang.handle;

/**
 * 加入的社团界面的数据绑定handler。
 *
 */
public interface AllMineOrgsHandler {
	
	/**
	 * Called once a pull-to-refresh request finishes.
	 */
	void refreshComplete();

	/**
	 * isRefresh tells the screen whether the data comes from a refresh (true) or a load more (false).
	 */
	void setData(Object obj,boolean isRefresh);
	
	void LoadMoreComplete();
	
	void showDialog();

	void hideDialog();

	void showMsg(String msg);
}
