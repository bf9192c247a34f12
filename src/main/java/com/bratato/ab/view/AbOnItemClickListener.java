/*
 * Callback invoked with the int location of a clicked item.
 */
package com.bratato.ab.view;

public interface AbOnItemClickListener {
	void onClick(int location);
}
