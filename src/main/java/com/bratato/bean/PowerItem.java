/*
 * Holds one switch's permission type, on state and visibility, set through the constructor or the
 * setters.
 */
package com.bratato.bean;

public class PowerItem {
	private int type;		// 对应权限类型
	private boolean isOn;	// 当前开关是否开启
	private boolean isShow; // 当前开关是否可见
	
	public PowerItem(int type, boolean isOn, boolean isShow) {
		this.type = type;
		this.isOn = isOn;
		this.isShow = isShow;
	}

	/**
	 * Leaves type at 0 and both flags false until the setters run.
	 */
	public PowerItem() {
	}
	
	public int getType() {
		return type;
	}

	public boolean getIsOn() {
		return isOn;
	}

	public boolean getIsShow() {
		return isShow;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setIsOn(boolean isOn) {
		this.isOn = isOn;
	}
	
	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}
}
