/*
 * Holds an id, an act_title_id and an act_content as unchecked Strings, with plain accessors and a
 * toString that prints all three.
 */
package com.bratato.bean;

public class ActContentBean {
	private String id;
	private String act_title_id;
	private String act_content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAct_title_id() {
		return act_title_id;
	}

	public void setAct_title_id(String act_title_id) {
		this.act_title_id = act_title_id;
	}

	public String getAct_content() {
		return act_content;
	}

	public void setAct_content(String act_content) {
		this.act_content = act_content;
	}

	/**
	 * The full content string is concatenated in, so long content makes the output equally long.
	 */
	@Override
	public String toString() {
		return "ActContentBean [id=" + id + ", act_title_id=" + act_title_id
				+ ", act_content=" + act_content + "]";
	}

}
