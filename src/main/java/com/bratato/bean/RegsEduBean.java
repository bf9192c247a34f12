package com.bratato.bean;

/**
 * One row of /api.php/get_education (学历, education). The picker shows edu_name and returns the id.
 */
public class RegsEduBean extends RegsBaseBean {

	/**
	 * No setters: these private fields are written only by reflection.
	 */
	private String id;
	private String edu_name;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getBeanString() {
		return edu_name;
	}
}
