/*
 * Two callbacks: one before completion, one after posting with success.
 */
package com.bratato.hengyang.handle;

/**
 * 申请加入某活动的界面的handler
 *
 */
public interface JoinActHandler {
	
	void beforeComplete();

	void afterPost(boolean postOk);

}
