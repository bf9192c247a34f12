package com.bratato.bean;

/**
 * One row of /api.php/get_volunteer_job (从业状况, occupation). The picker shows job_name and returns the id.
 */
public class RegsJobBean extends RegsBaseBean {

	/**
	 * No setters: these private fields are written only by reflection.
	 */
	private String id;
	private String job_name;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getBeanString() {
		return job_name;
	}
}
