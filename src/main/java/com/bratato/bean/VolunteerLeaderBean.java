/*
 * Groups a volunteer's org and region charger values, type, dispatch and claim counts, level and a
 * result value into one mutable bean. All seven fields are Strings, read and written directly with
 * no checks or parsing, and toString prints all of them in declaration order.
 */
package com.bratato.bean;

public class VolunteerLeaderBean {

	private String org_chargers;
	private String region_chargers;
	private String volunteer_type;				//	志愿者类型
	/**
	 * Both counts are Strings, so they must be parsed before any arithmetic, and nothing here
	 * keeps them consistent with each other.
	 */
	private String to_my_help_count;			//	派发次数
	private String from_my_help_count;			//	领取次数
	private String level;
	/**
	 * Stored as given; this class attaches no meaning to its values.
	 */
	private String result;
	
	public String getOrg_chargers() {
		return org_chargers;
	}
	public void setOrg_chargers(String org_chargers) {
		this.org_chargers = org_chargers;
	}
	public String getRegion_chargers() {
		return region_chargers;
	}
	public void setRegion_chargers(String region_chargers) {
		this.region_chargers = region_chargers;
	}
	public String getVolunteer_type() {
		return volunteer_type;
	}
	public void setVolunteer_type(String volunteer_type) {
		this.volunteer_type = volunteer_type;
	}
	public String getTo_my_help_count() {
		return to_my_help_count;
	}
	public void setTo_my_help_count(String to_my_help_count) {
		this.to_my_help_count = to_my_help_count;
	}
	public String getFrom_my_help_count() {
		return from_my_help_count;
	}
	public void setFrom_my_help_count(String from_my_help_count) {
		this.from_my_help_count = from_my_help_count;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	@Override
	public String toString() {
		return "VolunteerLeaderBean [org_chargers=" + org_chargers
				+ ", region_chargers=" + region_chargers + ", volunteer_type="
				+ volunteer_type + ", to_my_help_count=" + to_my_help_count
				+ ", from_my_help_count=" + from_my_help_count + ", level="
				+ level + ", result=" + result + "]";
	}
	
	
}
