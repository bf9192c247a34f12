/*
 * Holds one user's account, location, score and help-count data as a mutable bean, plus whatever
 * it inherits from Common. Each accessor here reads or writes its field directly, with no checks
 * or conversion, so values stay exactly as set. A new instance starts with type at 4, every other
 * int field at 0 and every String field at null.
 */
package com.bratato.bean;

public class User extends Common {

	private int id;
	private String userName;
	private String userPsw;
	/**
	 * Starts at 4 rather than the int default of 0, so a User built without calling setType still
	 * reports 4 from getType.
	 */
	private int type=4;
	private String qrPath;
	private String provinceName;
	private String cityName;
	private int score;
	/**
	 * Held apart from userSumTime_txt, and setting either one does not change the other. Code that
	 * updates one must update both to keep them in step.
	 */
	private int userSumTime;
	private int userSumScore;
	private String phone;

	private String nickName;
	private String volunteer_type;		//	志愿者类型
	private int stars;				//Star level
	/**
	 * Separate from score and userSumScore, and no accessor derives any of the three from the
	 * others, so each must be set on its own.
	 */
	private int userCanUserScore;	//	用户可兑换积分
	private String level;			//	等级
	/**
	 * Both help counts are kept as Strings, so callers must parse them before any arithmetic, and
	 * both stay null until set.
	 */
	private String myHelpCount;		//	提供帮助次数
	private String toMe4HelpCount;	//	接受帮助次数
	private String email;
	private String userSumTime_txt; //服务时长

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUserSumTime_txt() {
		return userSumTime_txt;
	}

	public void setUserSumTime_txt(String userSumTime_txt) {
		this.userSumTime_txt = userSumTime_txt;
	}

	public int getStars() {
		return stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public String getMyHelpCount() {
		return myHelpCount;
	}


	public void setMyHelpCount(String myHelpCount) {
		this.myHelpCount = myHelpCount;
	}


	public String getToMe4HelpCount() {
		return toMe4HelpCount;
	}


	public void setToMe4HelpCount(String toMe4HelpCount) {
		this.toMe4HelpCount = toMe4HelpCount;
	}


	public String getNickName() {
		return nickName;
	}


	public void setNickName(String nickName) {
		this.nickName = nickName;
	}


	public String getVolunteer_type() {
		return volunteer_type;
	}


	public void setVolunteer_type(String volunteer_type) {
		this.volunteer_type = volunteer_type;
	}


	public int getUserCanUserScore() {
		return userCanUserScore;
	}


	public void setUserCanUserScore(int userCanUserScore) {
		this.userCanUserScore = userCanUserScore;
	}


	public String getLevel() {
		return level;
	}


	public void setLevel(String level) {
		this.level = level;
	}


	public int getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPsw() {
		return userPsw;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPsw(String userPsw) {
		this.userPsw = userPsw;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getQrPath() {
		return qrPath;
	}

	public void setQrPath(String qrPath) {
		this.qrPath = qrPath;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
	public int getUserSumTime() {
		return userSumTime;
	}

	public void setUserSumTime(int userSumTime) {
		this.userSumTime = userSumTime;
	}

	public int getUserSumScore() {
		return userSumScore;
	}

	public void setUserSumScore(int userSumScore) {
		this.userSumScore = userSumScore;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Builds a one-line summary from this class's fields in a fixed order, and null Strings print
	 * as null. It leaves out email and userSumTime_txt and does not include anything held by
	 * Common.
	 */
	@Override
	public String toString() {
		return "User [id=" + id + ", nickName=" + nickName + ", userName="
				+ userName + ", userPsw=" + userPsw + ", type=" + type
				+ ", qrPath=" + qrPath + ", provinceName=" + provinceName
				+ ", cityName=" + cityName + ", volunteer_type=" + volunteer_type
				+ ", score=" + score + ", stars=" + stars
				+ ", userSumTime=" + userSumTime + ", userSumScore="
				+ userSumScore + ", userCanUserScore=" + userCanUserScore
				+ ", myHelpCount=" + myHelpCount + ", toMe4HelpCount="
				+ toMe4HelpCount + ", phone=" + phone + ", level=" + level
				+ "]";
	}

}
