/*
 * Holds a short form of a volunteer (id, nickname, real name and icon path) as four String fields
 * with direct getters and setters and a toString that prints all four; unset fields stay null.
 */
package com.bratato.bean;

/**
 * 志愿者摘要
 */
public class VolunteerBeanAbstract {
	
	private String volunteer_nick_name;				//	志愿者昵称
	private String volunteer_real_name;				//	志愿者真实姓名
	private String volunteer_icon;					//	志愿者头像路径
	/**
	 * A String, the same type VolunteerBean uses for id, so values can be copied between the two
	 * without conversion.
	 */
	private String id;								//	志愿者id
	
	
	public String getVolunteer_nick_name() {
		return volunteer_nick_name;
	}
	public void setVolunteer_nick_name(String volunteer_nick_name) {
		this.volunteer_nick_name = volunteer_nick_name;
	}
	public String getVolunteer_real_name() {
		return volunteer_real_name;
	}
	public void setVolunteer_real_name(String volunteer_real_name) {
		this.volunteer_real_name = volunteer_real_name;
	}
	public String getVolunteer_icon() {
		return volunteer_icon;
	}
	public void setVolunteer_icon(String volunteer_icon) {
		this.volunteer_icon = volunteer_icon;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	@Override
	public String toString() {
		return "VolunteerBeanAbstract [volunteer_nick_name="
				+ volunteer_nick_name + ", volunteer_real_name="
				+ volunteer_real_name + ", volunteer_icon="
				+ volunteer_icon + ", id=" + id + "]";
	}
	
	
}
