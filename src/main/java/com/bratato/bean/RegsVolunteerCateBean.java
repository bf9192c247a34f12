package com.bratato.bean;

/**
 * One row of /api.php/get_volunteer_cate (志愿者分类, volunteer category). The picker shows volunteer_cate_name and returns the id.
 */
public class RegsVolunteerCateBean extends RegsBaseBean {

	/**
	 * No setters: these private fields are written only by reflection, never here.
	 */
	private String id;
	private String volunteer_cate_name;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getBeanString() {
		return volunteer_cate_name;
	}
}
