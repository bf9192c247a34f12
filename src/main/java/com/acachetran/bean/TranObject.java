package com.acachetran.bean;

import java.io.Serializable;

/**
 * A message broadcast between screens in an Intent extra, hence Serializable.
 */
public class TranObject implements Serializable {

	/**
	 * Explicit id; without one, any change to the class yields a different derived id.
	 */
	private static final long serialVersionUID = 1L;

	private TranObjectType type;

	public TranObject(TranObjectType type) {
		this.type = type;
	}

	public TranObjectType getType() {
		return type;
	}
}
