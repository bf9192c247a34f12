/*
 * Plain data holder for one region row: fifteen String fields, each with a getter and setter, plus
 * a toString. Values are stored as given with no checks, so leaf flags, coordinates and times are
 * all text that callers must parse.
 */
package com.bratato.bean;

public class RegionBean {

	private String id;
	private String region_name;
	private String region_short_name;
	private String region_merger_name;
	private String region_create_user_id;
	private String region_pid;
	/**
	 * A String, not a boolean, so test it with equals against whatever values writers use;
	 * Boolean.parseBoolean reads anything but "true", ignoring case, as false.
	 */
	private String region_isleaf;
	/**
	 * Coordinates are strings; Double.parseDouble throws NullPointerException on null and
	 * NumberFormatException on other non-numeric text, so callers must handle both.
	 */
	private String region_lng;
	private String region_lat;
	private String region_code;
	private String region_zcode;
	private String region_py;
	/**
	 * Time values are kept as strings, and this class enforces no format on them.
	 */
	private String region_create_time;
	private String region_update_time;
	private String status;

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getId() {
		return id;
	}

	/**
	 * Setters store the given reference without trimming or validation, and they accept null.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getRegion_short_name() {
		return region_short_name;
	}

	public void setRegion_short_name(String region_short_name) {
		this.region_short_name = region_short_name;
	}

	public String getRegion_merger_name() {
		return region_merger_name;
	}

	public void setRegion_merger_name(String region_merger_name) {
		this.region_merger_name = region_merger_name;
	}

	public String getRegion_create_user_id() {
		return region_create_user_id;
	}

	public void setRegion_create_user_id(String region_create_user_id) {
		this.region_create_user_id = region_create_user_id;
	}

	public String getRegion_pid() {
		return region_pid;
	}

	public void setRegion_pid(String region_pid) {
		this.region_pid = region_pid;
	}

	public String getRegion_isleaf() {
		return region_isleaf;
	}

	public void setRegion_isleaf(String region_isleaf) {
		this.region_isleaf = region_isleaf;
	}

	public String getRegion_lng() {
		return region_lng;
	}

	public void setRegion_lng(String region_lng) {
		this.region_lng = region_lng;
	}

	public String getRegion_lat() {
		return region_lat;
	}

	public void setRegion_lat(String region_lat) {
		this.region_lat = region_lat;
	}

	public String getRegion_code() {
		return region_code;
	}

	public void setRegion_code(String region_code) {
		this.region_code = region_code;
	}

	public String getRegion_zcode() {
		return region_zcode;
	}

	public void setRegion_zcode(String region_zcode) {
		this.region_zcode = region_zcode;
	}

	public String getRegion_py() {
		return region_py;
	}

	public void setRegion_py(String region_py) {
		this.region_py = region_py;
	}

	public String getRegion_create_time() {
		return region_create_time;
	}

	public void setRegion_create_time(String region_create_time) {
		this.region_create_time = region_create_time;
	}

	public String getRegion_update_time() {
		return region_update_time;
	}

	public void setRegion_update_time(String region_update_time) {
		this.region_update_time = region_update_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// Prints id first and region_name last, which is not the declaration order; null fields
		// appear as the text null.
		return "RegionBean [id=" + id + ", region_short_name=" + region_short_name + ", region_merger_name="
				+ region_merger_name + ", region_create_user_id=" + region_create_user_id + ", region_pid=" + region_pid
				+ ", region_isleaf=" + region_isleaf + ", region_lng=" + region_lng + ", region_lat=" + region_lat
				+ ", region_code=" + region_code + ", region_zcode=" + region_zcode + ", region_py=" + region_py
				+ ", region_create_time=" + region_create_time + ", region_update_time=" + region_update_time
				+ ", status=" + status + ", region_name=" + region_name + "]";
	}

	

}
