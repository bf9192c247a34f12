/*
 * Holds fixed string constants used as storage keys, plus a broadcast action name and a server
 * result code.
 */
package com.valmevik.util;

/**
 * 固定值
 * 
 */
public class Const {
	public final static String IS_LOGINED = "is_logined";

	/**
	 * The value "last_login_id" differs from the constant's name; `CacheHelper` stores its
	 * expiry-prefixed tail under it, outside the prefixed key space, so it survives renewal but
	 * not `clearCache`.
	 */
	public final static String LAST_KEY_TAIL = "last_login_id";

	public final static String REGION_ID = "region_id"; // 区域位置

	public final static String USER_ID = "id"; // 登录后保存的用户id

	public final static String SUCCESS_RESULT = "1"; // 注册成功服务器返回值

	/**
	 * A separate broadcast action string, not the same as `Constants.BROADCAST`, which `MyMessage`
	 * listens on.
	 */
	public final static String REGION_BROCAST = "SendRegionID";// 发送区域id的广播
	
	/**
	 * Plain key names; each value is the lowercase form of its constant name.
	 */
	public final static String USER_NAME = "user_name";
	public final static String USER_PSW = "user_psw";
	public final static String PHONE = "phone";
	public final static String EMAIL = "email";
	
	public final static String USER_SUM_TIME = "user_sum_time";
	
	public final static String USER_CAN_USE_SCORE = "user_can_use_score";
	
	public final static String USER_SUM_SCORE = "user_sum_score";
	
	public final static String NICK_NAME = "nick_name";
	
	public final static String STARS = "stars";
	
	public final static String LEVEL = "level";
	
	public final static String UPDATE_TIME = "update_time";
	
	public final static String VOLUNTEER_TYPE = "volunteer_type";
	
	public final static String LAT_DEFAULT = "lat_default";
	public final static String LNG_DEFAULT = "lng_default";
	public final static String THUMB_PATH = "thumb_path";
	public final static String TOME4HELPCOUNT= "tome4_help_count";
	public final static String FROM_MY_HELP_COUNT= "from_my_help_count";
	public final static String MYHELPCOUNT= "my_help_count";
	
	/**
	 * Five separate flag keys with the same "is_first_open_" prefix.
	 */
	public final static String IS_FIRST_OPEN_NEWS = "is_first_open_news";
	public final static String IS_FIRST_OPEN_LIKE = "is_first_open_like";
	public final static String IS_FIRST_OPEN_ORG = "is_first_open_org";
	public final static String IS_FIRST_OPEN_ACT = "is_first_open_act";
	public final static String IS_FIRST_OPEN_APP = "is_first_open_app";
	
}
