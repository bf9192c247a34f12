/*
 * Callback for non-logout `TranObject` messages that `MyMessage` forwards from its broadcast
 * receiver.
 */
package com.valmevik.util;

import com.acachetran.bean.TranObject;

public interface MessageListener {
	public void Message(TranObject msg);
}
