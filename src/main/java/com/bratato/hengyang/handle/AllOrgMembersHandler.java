package com.bratato.hengyang.handle;

/**
 * 用于绑定数据的handler
 *
 */
public interface AllOrgMembersHandler {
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
