/*
 * Holds one volunteer's application record for an activity: sign-in, sign-out and service times,
 * score, appraisal, start time, and the sign, application-creation, overall and join statuses, all
 * kept as strings exactly as set. It is a plain holder with paired getters and setters and no
 * validation or conversion, so callers must parse numbers or times themselves; toString lists
 * every field for logging.
 */
package com.bratato.bean;

public class ActApplyBean {
	private String act_sign_time;
	private String act_signout_time;
	private String act_serv_time;
	private String act_score;
	private String act_appraise;
	private String act_start;
	/**
	 * Unlike the int field of the same name in Act, this status is a String, so callers must
	 * compare it as text.
	 */
	private String act_sign_status;
	private String act_apply_create_time;
	private String status;
	private String act_join_status;
	
	public String getAct_sign_time() {
		return act_sign_time;
	}
	public void setAct_sign_time(String act_sign_time) {
		this.act_sign_time = act_sign_time;
	}
	public String getAct_signout_time() {
		return act_signout_time;
	}
	public void setAct_signout_time(String act_signout_time) {
		this.act_signout_time = act_signout_time;
	}
	public String getAct_serv_time() {
		return act_serv_time;
	}
	public void setAct_serv_time(String act_serv_time) {
		this.act_serv_time = act_serv_time;
	}
	public String getAct_score() {
		return act_score;
	}
	public void setAct_score(String act_score) {
		this.act_score = act_score;
	}
	public String getAct_appraise() {
		return act_appraise;
	}
	public void setAct_appraise(String act_appraise) {
		this.act_appraise = act_appraise;
	}
	public String getAct_start() {
		return act_start;
	}
	public void setAct_start(String act_start) {
		this.act_start = act_start;
	}
	public String getAct_sign_status() {
		return act_sign_status;
	}
	public void setAct_sign_status(String act_sign_status) {
		this.act_sign_status = act_sign_status;
	}
	public String getAct_apply_create_time() {
		return act_apply_create_time;
	}
	public void setAct_apply_create_time(String act_apply_create_time) {
		this.act_apply_create_time = act_apply_create_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAct_join_status() {
		return act_join_status;
	}
	public void setAct_join_status(String act_join_status) {
		this.act_join_status = act_join_status;
	}
	@Override
	public String toString() {
		return "ActApplyBean [act_sign_time=" + act_sign_time
				+ ", act_signout_time=" + act_signout_time
				+ ", act_serv_time=" + act_serv_time + ", act_score="
				+ act_score + ", act_appraise=" + act_appraise + ", act_start="
				+ act_start + ", act_sign_status=" + act_sign_status
				+ ", act_apply_create_time=" + act_apply_create_time
				+ ", status=" + status + ", act_join_status=" + act_join_status
				+ "]";
	}
}
