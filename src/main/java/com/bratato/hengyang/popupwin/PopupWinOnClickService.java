/*
 * Actions the share popup forwards its taps to: three share choices and dismiss.
 */
package com.bratato.hengyang.popupwin;

/**
 * 定义点击方法
 *
 */
public interface PopupWinOnClickService {

	void shareFriend();
	
	void shareCircle();
	
	void shareCopy();
	
	void dismiss();

}
