/*
 * Holds integer codes and two strings. `BROADCAST` and `MSGKEY` are the intent action and extra
 * key that `MyMessage` uses both to register its receiver and to send logout. Several codes share
 * values, so a single switch cannot use both as case labels.
 */
package com.valmevik.util;

public class Constants {

	public static final int SCANNIN_GREQUEST_CODE = 1;

	public static final int REGISTER_FAIL = 0;
	
	/**
	 * Used by `MyMessage` both as the receiver filter action and as the action of the logout
	 * intent.
	 */
	public static final String BROADCAST = "com.bratato.broadcast";
	
	/**
	 * Intent extra key that carries the serialized `TranObject`.
	 */
	public static final String MSGKEY = "message";
	
	/**
	 * The `REGS_*` codes run consecutively from 1 to 10.
	 */
	public static final int REGS_CERTIFITY_CATE = 1;
	public static final int REGS_POLICITY_FACE = 2;
	public static final int REGS_NATION = 3;
	public static final int REGS_REGIONS = 4;
	public static final int REGS_EDICATION = 5;
	public static final int REGS_SERVE_CATE_MUTI = 6;
	public static final int REGS_VOLUNTEER_CATE_MUTI = 7;
	public static final int REGS_WORK_CONDITION = 8;
	public static final int REGS_ORIGIN = 9;
	public static final int REGS_COUNTRY = 10;
	
	// 0求助请求等待处理，1求助被同意，2求助被拒绝
	public static final int ASK_HELP_WAITTING = 0;
	public static final int ASK_HELP_PASS = 1;
	/**
	 * Shares the value 1 with `ASK_HELP_PASS`.
	 */
	public static final int ACT_NO_PASS = 1;
	public static final int ASK_HELP_REFUSE = 2;

	//授权码对应单人授权1，通过全授权2，未通过不授权0
	public static final int ACT_CHARGE_AUTH_NO = 0;
	public static final int ACT_CHARGE_AUTH_SING = 1;
	public static final int ACT_CHARGE_AUTH_ALL = 2;
	public static final int ACT_SIGN_NONE = 0;
	public static final int ACT_SIGN_IN = 1;
	public static final int ACT_SIGN_OUT = 2;
	public static final int ACT_SIGN_OUT_AND_APPRAISE = 3;
	
	// 活动状态
	public static final int ACT_AUDIT = 0;
	/**
	 * Shares the value 0 with `ACT_AUDIT`; the status codes after `ACT_JOIN_IN` skip 2 and run
	 * from 3 to 8.
	 */
	public static final int ACT_JOIN_OUT = 0;
	public static final int ACT_JOIN_IN = 1;
	public static final int ACT_RECRUITMENT = 3;
	public static final int ACT_RECRUITMENT_END = 4;
	public static final int ACT_BEGIN = 5;
	public static final int ACT_FINISH = 6;
	public static final int ACT_TIME_OUT = 7;
	public static final int ACT_CANCLE = 8;

}
