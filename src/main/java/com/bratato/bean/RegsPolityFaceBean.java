package com.bratato.bean;

/**
 * One row of /api.php/get_political (政治面貌, political status). The picker shows political_name and returns the id.
 */
public class RegsPolityFaceBean extends RegsBaseBean {

	/**
	 * No setters: these private fields are written only by reflection.
	 */
	private String id;
	private String political_name;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getBeanString() {
		return political_name;
	}
}
