package com.acachetran.bean;

/**
 * Kinds of message broadcast between the app's screens.
 */
public enum TranObjectType {
	/** Logging out: every screen listening closes itself. */
	LOGIN_OUT
}
