/*
 * Plain data holder for a volunteer record with twenty-two String fields, the same names as
 * OrgIntro minus volunteer_psw, volunteer_icon and result, each exposed by a getter and setter
 * pair. Nothing is validated or converted: fields start null, setters store what they are given,
 * and numbers and times remain text. Copying between this bean and OrgIntro has to be done field
 * by field outside the class, and the three OrgIntro-only fields have nowhere to go here.
 */
package com.bratato.bean;

public class OrgLeaderBean {

	private String id;
	private String volunteer_real_name;
	private String volunteer_nick_name;
	/**
	 * Uninterpreted text; compare it with equals, not ==, since two equal strings from different
	 * sources need not be the same object.
	 */
	private String status;
	/**
	 * Times are strings with no enforced format; ordering them with compareTo only matches time
	 * order when all writers use one fixed-width layout.
	 */
	private String volunteer_org_time;
	private String volunteer_create_time;
	private String volunteer_update_time;
	/**
	 * Independent of volunteer_phone and volunteer_email; updating a contact field leaves its
	 * status field unchanged.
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
	 * Credits and counts are strings, so "3" + "2" gives "32". OrgMembersBean.RowsBean keeps
	 * credits, credits_activity and start as int, so moving values there needs Integer.parseInt,
	 * which throws on null or non-numeric text.
	 */
	private String volunteer_credits;
	private String volunteer_credits_activity;
	private String volunteer_servtime;
	private String volunteer_count;
	private String volunteer_level_id;
	/**
	 * A String here, but an int in OrgMembersBean.RowsBean, where an unset value reads as 0 rather
	 * than null.
	 */
	private String volunteer_start;
	/**
	 * The last declared field and the last one printed by toString; it is a bare id with no link
	 * to a RegionBean.
	 */
	private String volunteer_region_id;
	/**
	 * Accessors return the stored reference unchanged and setters accept null, so a caller can
	 * clear any field by passing null.
	 */
	public String getId() {
		return id;
	}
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
	@Override
	public String toString() {
		// Concatenates all twenty-two fields in declaration order as name=value pairs; null fields
		// appear as the text null, so a new bean starts "OrgLeaderBean [id=null,
		// volunteer_real_name=null".
		return "OrgLeaderBean [id=" + id + ", volunteer_real_name=" + volunteer_real_name + ", volunteer_nick_name="
				+ volunteer_nick_name + ", status=" + status + ", volunteer_org_time=" + volunteer_org_time
				+ ", volunteer_create_time=" + volunteer_create_time + ", volunteer_update_time="
				+ volunteer_update_time + ", volunteer_phone_status=" + volunteer_phone_status
				+ ", volunteer_email_status=" + volunteer_email_status + ", volunteer_add_help=" + volunteer_add_help
				+ ", volunteer_add_act=" + volunteer_add_act + ", volunteer_add_topic=" + volunteer_add_topic
				+ ", volunteer_add_comment=" + volunteer_add_comment + ", volunteer_phone=" + volunteer_phone
				+ ", volunteer_email=" + volunteer_email + ", volunteer_credits=" + volunteer_credits
				+ ", volunteer_credits_activity=" + volunteer_credits_activity + ", volunteer_servtime="
				+ volunteer_servtime + ", volunteer_count=" + volunteer_count + ", volunteer_level_id="
				+ volunteer_level_id + ", volunteer_start=" + volunteer_start + ", volunteer_region_id="
				+ volunteer_region_id + "]";
	}
	
	
}
