package com.bratato.bean;

/**
 * One row of /api.php/get_national (国籍, nationality). The picker shows national_name and returns the id.
 */
public class RegsCountryBean extends RegsBaseBean {

	/**
	 * No setters: these private fields are written only by reflection.
	 */
	private String id;
	private String national_name;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getBeanString() {
		return national_name;
	}
}
