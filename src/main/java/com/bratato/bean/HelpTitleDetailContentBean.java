/*
 * Holds the full body text of one article; thread_title_id ties it to that article while id keys
 * this row itself, and all three are Strings with get/set pairs.
 */
package com.bratato.bean;

public class HelpTitleDetailContentBean {
	private String thread_content;
	
	
	private String id;
	private String thread_title_id;//文章id
	public String getThread_content() {
		return thread_content;
	}
	public void setThread_content(String thread_content) {
		this.thread_content = thread_content;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getThread_title_id() {
		return thread_title_id;
	}
	public void setThread_title_id(String thread_title_id) {
		this.thread_title_id = thread_title_id;
	}
	/**
	 * The whole content is printed inline, so a long body produces a long log line.
	 */
	@Override
	public String toString() {
		return "HelpTitleDetailContentBean [thread_content=" + thread_content
				+ ", id=" + id + ", thread_title_id=" + thread_title_id + "]";
	}


}
