/*
 * Plain data holder linking a region to the volunteer in charge of it, with that person's contact
 * details and coordinates stored alongside. It has thirteen String fields, each with a getter and
 * setter, plus a toString. Nothing is validated or kept in sync: charger_real_name and
 * charger_phone are stored here independently of whatever record charger_volunteer_id names.
 */
package com.bratato.bean;

public class RegionLeaderBean {

	private String id;
	/**
	 * Holds a region id as text; no RegionBean is referenced, so lookups happen outside this
	 * class.
	 */
	private String region_id;
	private String charger_volunteer_id;// 负责人ID
	private String remark;// 备注
	private String charger_addr;
	/**
	 * Coordinates are strings; Double.parseDouble throws NullPointerException on null and
	 * NumberFormatException on other non-numeric text.
	 */
	private String region_addr_lng;
	private String region_addr_lat;
	private String charger_icon;
	private String charger_real_name;
	private String charger_phone;
	/**
	 * Time values are strings with no enforced format.
	 */
	private String reion_charge_create_time;
	private String reion_charge_update_time;
	private String status;

	public String getId() {
		return id;
	}

	/**
	 * Setters store references as given and accept null; nothing clears or updates the charger
	 * fields when charger_volunteer_id changes.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getCharger_volunteer_id() {
		return charger_volunteer_id;
	}

	public void setCharger_volunteer_id(String charger_volunteer_id) {
		this.charger_volunteer_id = charger_volunteer_id;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCharger_addr() {
		return charger_addr;
	}

	public void setCharger_addr(String charger_addr) {
		this.charger_addr = charger_addr;
	}

	public String getRegion_addr_lng() {
		return region_addr_lng;
	}

	public void setRegion_addr_lng(String region_addr_lng) {
		this.region_addr_lng = region_addr_lng;
	}

	public String getRegion_addr_lat() {
		return region_addr_lat;
	}

	public void setRegion_addr_lat(String region_addr_lat) {
		this.region_addr_lat = region_addr_lat;
	}

	public String getCharger_icon() {
		return charger_icon;
	}

	public void setCharger_icon(String charger_icon) {
		this.charger_icon = charger_icon;
	}

	public String getCharger_real_name() {
		return charger_real_name;
	}

	public void setCharger_real_name(String charger_real_name) {
		this.charger_real_name = charger_real_name;
	}

	public String getCharger_phone() {
		return charger_phone;
	}

	public void setCharger_phone(String charger_phone) {
		this.charger_phone = charger_phone;
	}

	public String getReion_charge_create_time() {
		return reion_charge_create_time;
	}

	public void setReion_charge_create_time(String reion_charge_create_time) {
		this.reion_charge_create_time = reion_charge_create_time;
	}

	public String getReion_charge_update_time() {
		return reion_charge_update_time;
	}

	public void setReion_charge_update_time(String reion_charge_update_time) {
		this.reion_charge_update_time = reion_charge_update_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// Prints all thirteen fields in declaration order; null fields show as the text null, as
		// in remark=null.
		return "RegionLeaderBean [id=" + id + ", region_id=" + region_id + ", charger_volunteer_id="
				+ charger_volunteer_id + ", remark=" + remark + ", charger_addr=" + charger_addr + ", region_addr_lng="
				+ region_addr_lng + ", region_addr_lat=" + region_addr_lat + ", charger_icon=" + charger_icon
				+ ", charger_real_name=" + charger_real_name + ", charger_phone=" + charger_phone
				+ ", reion_charge_create_time=" + reion_charge_create_time + ", reion_charge_update_time="
				+ reion_charge_update_time + ", status=" + status + "]";
	}

	

}
