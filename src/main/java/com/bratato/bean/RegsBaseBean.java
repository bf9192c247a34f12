/*
 * Subclasses must supply an id and a string form of themselves.
 */
package com.bratato.bean;

public abstract class RegsBaseBean {

	/**
	 * 返回数据的id
	 */
	public abstract String getId();
	
	
	public abstract String getBeanString();
}
