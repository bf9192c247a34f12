/*
 * Plain data holder for one volunteer record: twenty-five String fields, each read and written
 * only through its own getter and setter pair, plus a toString that prints them all. No method
 * checks, converts or links values, so every field starts as null and keeps whatever a caller last
 * stored, including empty strings. Numeric-looking fields such as credits, counts and ids are text
 * here, and so are the times, so any arithmetic, parsing or comparison must happen in the code
 * that uses the bean. There is no explicit constructor, so the bean is built with the default
 * no-arg constructor and then filled field by field.
 */
package com.bratato.bean;

public class OrgIntro {

	private String id;
	private String volunteer_real_name;
	private String volunteer_nick_name;
	private String volunteer_psw;
	/**
	 * Kept as an uninterpreted string; no method here compares it against fixed values, so its
	 * allowed values are set by whoever fills the bean.
	 */
	private String status;
	/**
	 * The three time fields are strings with no format enforced; comparing them with compareTo
	 * only matches time order when every writer uses the same fixed-width layout.
	 */
	private String volunteer_org_time;
	private String volunteer_create_time;
	private String volunteer_update_time;
	/**
	 * Stored apart from volunteer_phone and volunteer_email; setting a phone or email does not
	 * touch its status field, so the caller must keep the two in step.
	 */
	private String volunteer_phone_status;
	private String volunteer_email_status;
	private String volunteer_add_help;
	private String volunteer_add_act;
	private String volunteer_add_topic;
	private String volunteer_add_comment;
	private String volunteer_phone;
	private String volunteer_email;
	/**
	 * Credits, credits_activity, servtime and count are strings, so "3" + "2" gives "32", not 5.
	 * OrgMembersBean.RowsBean holds credits and credits_activity as int, so copying them there
	 * needs Integer.parseInt, which throws NumberFormatException on null or non-numeric text.
	 */
	private String volunteer_credits;
	private String volunteer_credits_activity;
	private String volunteer_servtime;
	private String volunteer_count;
	private String volunteer_level_id;
	/**
	 * A String here but an int in OrgMembersBean.RowsBean, so the same conversion applies when
	 * moving it between the two.
	 */
	private String volunteer_start;
	/**
	 * Holds only an id string; no RegionBean is referenced, so resolving the region is left to
	 * callers.
	 */
	private String volunteer_region_id;
	private String volunteer_icon;
	/**
	 * Null until setResult is called, like every other field, and toString prints it last.
	 */
	private String result;

	public String getId() {
		return id;
	}

	/**
	 * The value is stored as given, with no null check, trimming or validation; every setter in
	 * this class behaves the same way.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getVolunteer_real_name() {
		return volunteer_real_name;
	}

	public void setVolunteer_real_name(String volunteer_real_name) {
		this.volunteer_real_name = volunteer_real_name;
	}

	public String getVolunteer_nick_name() {
		return volunteer_nick_name;
	}

	public void setVolunteer_nick_name(String volunteer_nick_name) {
		this.volunteer_nick_name = volunteer_nick_name;
	}

	public String getVolunteer_psw() {
		return volunteer_psw;
	}

	public void setVolunteer_psw(String volunteer_psw) {
		this.volunteer_psw = volunteer_psw;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVolunteer_org_time() {
		return volunteer_org_time;
	}

	public void setVolunteer_org_time(String volunteer_org_time) {
		this.volunteer_org_time = volunteer_org_time;
	}

	public String getVolunteer_create_time() {
		return volunteer_create_time;
	}

	public void setVolunteer_create_time(String volunteer_create_time) {
		this.volunteer_create_time = volunteer_create_time;
	}

	public String getVolunteer_update_time() {
		return volunteer_update_time;
	}

	public void setVolunteer_update_time(String volunteer_update_time) {
		this.volunteer_update_time = volunteer_update_time;
	}

	public String getVolunteer_phone_status() {
		return volunteer_phone_status;
	}

	public void setVolunteer_phone_status(String volunteer_phone_status) {
		this.volunteer_phone_status = volunteer_phone_status;
	}

	public String getVolunteer_email_status() {
		return volunteer_email_status;
	}

	public void setVolunteer_email_status(String volunteer_email_status) {
		this.volunteer_email_status = volunteer_email_status;
	}

	public String getVolunteer_add_help() {
		return volunteer_add_help;
	}

	public void setVolunteer_add_help(String volunteer_add_help) {
		this.volunteer_add_help = volunteer_add_help;
	}

	public String getVolunteer_add_act() {
		return volunteer_add_act;
	}

	public void setVolunteer_add_act(String volunteer_add_act) {
		this.volunteer_add_act = volunteer_add_act;
	}

	public String getVolunteer_add_topic() {
		return volunteer_add_topic;
	}

	public void setVolunteer_add_topic(String volunteer_add_topic) {
		this.volunteer_add_topic = volunteer_add_topic;
	}

	public String getVolunteer_add_comment() {
		return volunteer_add_comment;
	}

	public void setVolunteer_add_comment(String volunteer_add_comment) {
		this.volunteer_add_comment = volunteer_add_comment;
	}

	public String getVolunteer_phone() {
		return volunteer_phone;
	}

	public void setVolunteer_phone(String volunteer_phone) {
		this.volunteer_phone = volunteer_phone;
	}

	public String getVolunteer_email() {
		return volunteer_email;
	}

	public void setVolunteer_email(String volunteer_email) {
		this.volunteer_email = volunteer_email;
	}

	public String getVolunteer_credits() {
		return volunteer_credits;
	}

	public void setVolunteer_credits(String volunteer_credits) {
		this.volunteer_credits = volunteer_credits;
	}

	public String getVolunteer_credits_activity() {
		return volunteer_credits_activity;
	}

	public void setVolunteer_credits_activity(String volunteer_credits_activity) {
		this.volunteer_credits_activity = volunteer_credits_activity;
	}

	public String getVolunteer_servtime() {
		return volunteer_servtime;
	}

	public void setVolunteer_servtime(String volunteer_servtime) {
		this.volunteer_servtime = volunteer_servtime;
	}

	public String getVolunteer_count() {
		return volunteer_count;
	}

	public void setVolunteer_count(String volunteer_count) {
		this.volunteer_count = volunteer_count;
	}

	public String getVolunteer_level_id() {
		return volunteer_level_id;
	}

	public void setVolunteer_level_id(String volunteer_level_id) {
		this.volunteer_level_id = volunteer_level_id;
	}

	public String getVolunteer_start() {
		return volunteer_start;
	}

	public void setVolunteer_start(String volunteer_start) {
		this.volunteer_start = volunteer_start;
	}

	public String getVolunteer_region_id() {
		return volunteer_region_id;
	}

	public void setVolunteer_region_id(String volunteer_region_id) {
		this.volunteer_region_id = volunteer_region_id;
	}

	public String getVolunteer_icon() {
		return volunteer_icon;
	}

	public void setVolunteer_icon(String volunteer_icon) {
		this.volunteer_icon = volunteer_icon;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}



	@Override
	public String toString() {
		// Joins every field in declaration order as name=value pairs; string concatenation turns a
		// null field into the text null, so a fresh bean prints id=null and so on.
		return "OrgIntro [id=" + id + ", volunteer_real_name=" + volunteer_real_name + ", volunteer_nick_name="
				+ volunteer_nick_name + ", volunteer_psw=" + volunteer_psw + ", status=" + status
				+ ", volunteer_org_time=" + volunteer_org_time + ", volunteer_create_time=" + volunteer_create_time
				+ ", volunteer_update_time=" + volunteer_update_time + ", volunteer_phone_status="
				+ volunteer_phone_status + ", volunteer_email_status=" + volunteer_email_status
				+ ", volunteer_add_help=" + volunteer_add_help + ", volunteer_add_act=" + volunteer_add_act
				+ ", volunteer_add_topic=" + volunteer_add_topic + ", volunteer_add_comment=" + volunteer_add_comment
				+ ", volunteer_phone=" + volunteer_phone + ", volunteer_email=" + volunteer_email
				+ ", volunteer_credits=" + volunteer_credits + ", volunteer_credits_activity="
				+ volunteer_credits_activity + ", volunteer_servtime=" + volunteer_servtime + ", volunteer_count="
				+ volunteer_count + ", volunteer_level_id=" + volunteer_level_id + ", volunteer_start="
				+ volunteer_start + ", volunteer_region_id=" + volunteer_region_id + ", volunteer_icon="
				+ volunteer_icon + ", result=" + result + "]";
	}

	

}
