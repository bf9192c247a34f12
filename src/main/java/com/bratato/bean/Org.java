package com.bratato.bean;

/**
 * An organisation as shown in the organisation list, filled from an OrgBean.
 */
public class Org {

	/**
	 * Public: callers read org.id directly as well as through getId.
	 */
	public int id;
	private String title;
	private String content;
	private String leader;
	/**
	 * Stored as an int but handed out as text by getNum.
	 */
	private int num;
	private String icon;
	private String thumbPath;
	/**
	 * Server text, not parsed here.
	 */
	private String create_time;
	private String org_style_url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}

	/**
	 * The member count as text: it goes to TextView.setText and into a String intent extra.
	 */
	public String getNum() {
		// num 12 gives "12"; an unset num gives "0", never null.
		return "" + num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getOrg_style_url() {
		return org_style_url;
	}

	public void setOrg_style_url(String org_style_url) {
		this.org_style_url = org_style_url;
	}
}
