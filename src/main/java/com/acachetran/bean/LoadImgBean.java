package com.acachetran.bean;

/**
 * One home-page slider row of /api.php/get_slider. slider_url_open_way: "0" no link, "1" open
 * slider_url in the app's web view, "2" hand slider_url to another app.
 */
public class LoadImgBean {

	private String slider_title;
	private String slider_img;
	/**
	 * Only acted on when slider_url_open_way is "1" or "2".
	 */
	private String slider_url;
	/**
	 * Held as the text code, not a number; this bean neither parses nor checks it.
	 */
	private String slider_url_open_way;

	public String getSlider_title() {
		return slider_title;
	}

	public void setSlider_title(String slider_title) {
		this.slider_title = slider_title;
	}

	public String getSlider_img() {
		return slider_img;
	}

	public void setSlider_img(String slider_img) {
		this.slider_img = slider_img;
	}

	public String getSlider_url() {
		return slider_url;
	}

	public void setSlider_url(String slider_url) {
		this.slider_url = slider_url;
	}

	public String getSlider_url_open_way() {
		return slider_url_open_way;
	}

	public void setSlider_url_open_way(String slider_url_open_way) {
		this.slider_url_open_way = slider_url_open_way;
	}
}
