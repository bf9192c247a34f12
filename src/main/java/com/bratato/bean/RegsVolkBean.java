package com.bratato.bean;

/**
 * One row of /api.php/get_volk (民族, ethnic group). The picker shows volk_name and returns the id.
 */
public class RegsVolkBean extends RegsBaseBean {

	/**
	 * No setters: these private fields are written only by reflection.
	 */
	private String id;
	private String volk_name;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getBeanString() {
		return volk_name;
	}
}
