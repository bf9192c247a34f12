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
	 * isLoadAll tells the screen whether every page has been loaded.
	 */
	void setData(Object obj,boolean isLoadAll);
	
	void LoadMoreComplete();
	
	void showDialog();

	void hideDialog();

	void showMsg(String msg);
}
