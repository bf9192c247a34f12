package com.bratato.bean;

/**
 * One splash advert row of /api.php/get_adv; adv_img is the image path on the server.
 */
public class AdvertiseBean {

	/**
	 * Server path as the API sends it; this bean adds no host.
	 */
	private String adv_img;

	public String getAdv_img() {
		return adv_img;
	}

	public void setAdv_img(String adv_img) {
		this.adv_img = adv_img;
	}
}
