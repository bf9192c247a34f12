/*
 * Carries one comment on a help article as plain String fields with get/set pairs; its id fields
 * point to an institution, an article, a volunteer and a region, but nothing here checks that
 * those records exist. toString lists all nine fields and is declared before the accessors.
 */
package com.bratato.bean;

public class HelpTitelDetailCommentBean {
	/**
	 * The comment's own key, distinct from thread_title_id, which identifies the article the
	 * comment belongs to.
	 */
	private String id;
	private String thread_institution_id;//机构id
	private String thread_title_id;//文章id
	private String comment_volunteer_id;//评论志愿者id
	private String comment_region_id;//评论地区id
	private String comment_content;//评论内容
	private String comment_create_time;//创建时间
	private String comment_update_time;//更新时间
	private String status;//状态
	/**
	 * Joins the fields in declaration order; null values appear as the text null, and
	 * comment_content is printed in full however long it is.
	 */
	@Override
	public String toString() {
		return "HelpTitelDetailBean [id=" + id + ", thread_institution_id="
				+ thread_institution_id + ", thread_title_id="
				+ thread_title_id + ", comment_volunteer_id="
				+ comment_volunteer_id + ", comment_region_id="
				+ comment_region_id + ", comment_content=" + comment_content
				+ ", comment_create_time=" + comment_create_time
				+ ", comment_update_time=" + comment_update_time + ", status="
				+ status + "]";
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getThread_institution_id() {
		return thread_institution_id;
	}
	public void setThread_institution_id(String thread_institution_id) {
		this.thread_institution_id = thread_institution_id;
	}
	public String getThread_title_id() {
		return thread_title_id;
	}
	public void setThread_title_id(String thread_title_id) {
		this.thread_title_id = thread_title_id;
	}
	public String getComment_volunteer_id() {
		return comment_volunteer_id;
	}
	public void setComment_volunteer_id(String comment_volunteer_id) {
		this.comment_volunteer_id = comment_volunteer_id;
	}
	public String getComment_region_id() {
		return comment_region_id;
	}
	public void setComment_region_id(String comment_region_id) {
		this.comment_region_id = comment_region_id;
	}
	public String getComment_content() {
		return comment_content;
	}
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
	public String getComment_create_time() {
		return comment_create_time;
	}
	public void setComment_create_time(String comment_create_time) {
		this.comment_create_time = comment_create_time;
	}
	public String getComment_update_time() {
		return comment_update_time;
	}
	public void setComment_update_time(String comment_update_time) {
		this.comment_update_time = comment_update_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
