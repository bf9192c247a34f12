/*
 * Holds one help request as strings: its id, the sending and receiving volunteer ids, an activity
 * id, title, creation time, status, type and content, plus a volunteer's real name, nick name and
 * icon. Unlike Help, status and type are kept as text here. No label mapping or number conversion
 * happens, and every getter returns exactly what was set, null included.
 */
package com.bratato.bean;

/**
 * 向引导师提求助实体
 * 
 * 
 */
public class Help2ProcessBean {

	/**
	 * The class has only the implicit no-argument constructor, so a fresh instance has every field
	 * null until its setter is called.
	 */
	private String id;
	/**
	 * to_volunteer_id and from_volunteer_id are stored independently; nothing checks that they
	 * differ or that either is set.
	 */
	private String to_volunteer_id;
	private String from_volunteer_id;
	private String act_title_id;
	private String ask_help_title;
	private String ask_help_create_time;
	private String status;
	/**
	 * Only one set of volunteer_* display fields exists, with no marker of whether it describes
	 * the sender or the receiver.
	 */
	private String volunteer_real_name;
	private String volunteer_nick_name;
	private String volunteer_icon;
	private String ask_help_type;
	private String ask_help_content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTo_volunteer_id() {
		return to_volunteer_id;
	}

	public void setTo_volunteer_id(String to_volunteer_id) {
		this.to_volunteer_id = to_volunteer_id;
	}

	public String getFrom_volunteer_id() {
		return from_volunteer_id;
	}

	public void setFrom_volunteer_id(String from_volunteer_id) {
		this.from_volunteer_id = from_volunteer_id;
	}

	public String getAct_title_id() {
		return act_title_id;
	}

	public void setAct_title_id(String act_title_id) {
		this.act_title_id = act_title_id;
	}

	public String getAsk_help_title() {
		return ask_help_title;
	}

	public void setAsk_help_title(String ask_help_title) {
		this.ask_help_title = ask_help_title;
	}

	public String getAsk_help_create_time() {
		return ask_help_create_time;
	}

	public void setAsk_help_create_time(String ask_help_create_time) {
		this.ask_help_create_time = ask_help_create_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getVolunteer_icon() {
		return volunteer_icon;
	}

	public void setVolunteer_icon(String volunteer_icon) {
		this.volunteer_icon = volunteer_icon;
	}

	public String getAsk_help_type() {
		return ask_help_type;
	}

	public void setAsk_help_type(String ask_help_type) {
		this.ask_help_type = ask_help_type;
	}

	public String getAsk_help_content() {
		return ask_help_content;
	}

	public void setAsk_help_content(String ask_help_content) {
		this.ask_help_content = ask_help_content;
	}

	/**
	 * Prints all twelve fields in declaration order on one line, with nulls as null.
	 */
	@Override
	public String toString() {
		return "Help2ProcessBean [id=" + id + ", to_volunteer_id="
				+ to_volunteer_id + ", from_volunteer_id="
				+ from_volunteer_id + ", act_title_id=" + act_title_id
				+ ", ask_help_title=" + ask_help_title
				+ ", ask_help_create_time=" + ask_help_create_time
				+ ", status=" + status + ", volunteer_real_name="
				+ volunteer_real_name + ", volunteer_nick_name="
				+ volunteer_nick_name + ", volunteer_icon=" + volunteer_icon
				+ ", ask_help_type=" + ask_help_type + ", ask_help_content="
				+ ask_help_content + "]";
	}
	
	

}
