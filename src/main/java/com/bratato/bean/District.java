package com.bratato.bean;

/**
 * A named entry for a popup list.
 */
public class District {

	/**
	 * Null until setName is called.
	 */
	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
