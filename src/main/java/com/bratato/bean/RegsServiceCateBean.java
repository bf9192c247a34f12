package com.bratato.bean;

/**
 * One row of /api.php/get_vservice_cate (服务类别, service category). The picker shows service_cate_name and returns the id.
 */
public class RegsServiceCateBean extends RegsBaseBean {

	/**
	 * No setters: these private fields are written only by reflection, never here.
	 */
	private String id;
	private String service_cate_name;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getBeanString() {
		return service_cate_name;
	}
}
