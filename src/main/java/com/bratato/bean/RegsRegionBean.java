package com.bratato.bean;

/**
 * One row of /api.php/get_order_region (区域, province, city or district). The picker shows region_name and returns the id.
 */
public class RegsRegionBean extends RegsBaseBean {

	/**
	 * No setters: these private fields are written only by reflection.
	 */
	private String id;
	private String region_name;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getBeanString() {
		return region_name;
	}
}
