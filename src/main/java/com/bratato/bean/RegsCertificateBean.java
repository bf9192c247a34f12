package com.bratato.bean;

/**
 * One row of /api.php/get_idcard (证件类型, certificate type). The picker shows idcard_name and returns the id.
 */
public class RegsCertificateBean extends RegsBaseBean {

	/**
	 * No setters: these private fields are written only by reflection.
	 */
	private String id;
	private String idcard_name;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getBeanString() {
		return idcard_name;
	}
}
