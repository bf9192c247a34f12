/*
 * Callback that receives a component's new state as an int.
 */
package com.bratato.ab.view;

public interface AbOnChangeListener {
	void onChange(int currentState);
}
