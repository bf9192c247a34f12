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
	 * isLoadAll tells the screen whether every page has been loaded.
	 */
	void setData(Object obj,boolean isLoadAll);
	
	void LoadMoreComplete();
	
	void showDialog();

	void hideDialog();

	void showMsg(String msg);
}
