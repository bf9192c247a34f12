/*
 * Holds one help-category record as a mutable JavaBean whose every property, including ids, flags,
 * counts and timestamps, is a String reached through a matching get/set pair, with toString
 * rendering all twenty fields. No method validates or converts a value. Flags such as isleaf or
 * forbidden and numbers such as index or art_count keep whatever text the caller stores. Every
 * field starts as null until set. Callers that sort, count or test flags must parse the strings
 * themselves.
 */
package com.bratato.bean;

public class HelpGroupBean {

	/**
	 * Declared apart from the other fields, which sit below the accessors; its accessors are plain
	 * getId/setId without the thread_class_ prefix the rest use.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the parent id as stored; null means it was never set, and the bean has no separate
	 * marker for a record with no parent.
	 */
	public String getThread_class_pid() {
		return thread_class_pid;
	}

	public void setThread_class_pid(String thread_class_pid) {
		this.thread_class_pid = thread_class_pid;
	}

	public String getThread_class_region_id() {
		return thread_class_region_id;
	}

	public void setThread_class_region_id(String thread_class_region_id) {
		this.thread_class_region_id = thread_class_region_id;
	}

	public String getThread_class_institution_id() {
		return thread_class_institution_id;
	}

	public void setThread_class_institution_id(String thread_class_institution_id) {
		this.thread_class_institution_id = thread_class_institution_id;
	}

	/**
	 * The leaf flag comes back as raw text; there is no boolean accessor, so callers must compare
	 * the string themselves and decide how to treat null.
	 */
	public String getThread_class_isleaf() {
		return thread_class_isleaf;
	}

	public void setThread_class_isleaf(String thread_class_isleaf) {
		this.thread_class_isleaf = thread_class_isleaf;
	}

	public String getThread_class_thumb() {
		return thread_class_thumb;
	}

	public void setThread_class_thumb(String thread_class_thumb) {
		this.thread_class_thumb = thread_class_thumb;
	}

	public String getThread_class_name() {
		return thread_class_name;
	}

	public void setThread_class_name(String thread_class_name) {
		this.thread_class_name = thread_class_name;
	}

	public String getThread_class_desc() {
		return thread_class_desc;
	}

	public void setThread_class_desc(String thread_class_desc) {
		this.thread_class_desc = thread_class_desc;
	}

	/**
	 * The sort key is a String, so ordering beans by it directly is lexicographic: "10" sorts
	 * before "9" unless the caller parses it to a number first.
	 */
	public String getThread_class_index() {
		return thread_class_index;
	}

	public void setThread_class_index(String thread_class_index) {
		this.thread_class_index = thread_class_index;
	}

	public String getThread_class_url() {
		return thread_class_url;
	}

	public void setThread_class_url(String thread_class_url) {
		this.thread_class_url = thread_class_url;
	}

	public String getThread_class_nav() {
		return thread_class_nav;
	}

	public void setThread_class_nav(String thread_class_nav) {
		this.thread_class_nav = thread_class_nav;
	}

	/**
	 * The forbidden, allow-comment, forbidden-share and forbidden-collection flags are independent
	 * strings; the bean does not reconcile them, so any mix of values can be stored together.
	 */
	public String getThread_class_forbidden() {
		return thread_class_forbidden;
	}

	public void setThread_class_forbidden(String thread_class_forbidden) {
		this.thread_class_forbidden = thread_class_forbidden;
	}

	public String getThread_class_allow_comment() {
		return thread_class_allow_comment;
	}

	public void setThread_class_allow_comment(String thread_class_allow_comment) {
		this.thread_class_allow_comment = thread_class_allow_comment;
	}

	public String getThread_class_forbidden_share() {
		return thread_class_forbidden_share;
	}

	public void setThread_class_forbidden_share(String thread_class_forbidden_share) {
		this.thread_class_forbidden_share = thread_class_forbidden_share;
	}

	public String getThread_class_forbidden_collection() {
		return thread_class_forbidden_collection;
	}

	public void setThread_class_forbidden_collection(String thread_class_forbidden_collection) {
		this.thread_class_forbidden_collection = thread_class_forbidden_collection;
	}

	/**
	 * The article count is text, and setting it does not check that it is numeric or non-negative;
	 * nothing here keeps it in step with the articles it counts.
	 */
	public String getThread_class_art_count() {
		return thread_class_art_count;
	}

	public void setThread_class_art_count(String thread_class_art_count) {
		this.thread_class_art_count = thread_class_art_count;
	}

	public String getThread_class_create_user_id() {
		return thread_class_create_user_id;
	}

	public void setThread_class_create_user_id(String thread_class_create_user_id) {
		this.thread_class_create_user_id = thread_class_create_user_id;
	}

	/**
	 * Creation and update times are stored as text with no format enforced, and nothing checks
	 * that the update time is not earlier than the creation time.
	 */
	public String getThread_class_create_time() {
		return thread_class_create_time;
	}

	public void setThread_class_create_time(String thread_class_create_time) {
		this.thread_class_create_time = thread_class_create_time;
	}

	public String getThread_class_update_time() {
		return thread_class_update_time;
	}

	public void setThread_class_update_time(String thread_class_update_time) {
		this.thread_class_update_time = thread_class_update_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * These declarations follow the accessors that use them; Java permits this because methods may
	 * refer to fields declared anywhere in the class body.
	 */
	private String thread_class_pid;//父id
	private String thread_class_region_id;//地方id
	private String thread_class_institution_id;//机构id
	private String thread_class_isleaf;//是否为叶子节点
	private String thread_class_thumb;//图片
	private String thread_class_name;//分类名称
	private String thread_class_desc;//描述
	private String thread_class_index;//排序
	private String thread_class_url;//url地址
	private String thread_class_nav;//是否导航栏显示
	private String thread_class_forbidden;//该项求助是否被禁止
	private String thread_class_allow_comment;//评论是否被允许
	private String thread_class_forbidden_share;//分享是否被禁止
	private String thread_class_forbidden_collection;//是否禁止被收藏
	private String thread_class_art_count;//下面文章的数量
	private String thread_class_create_user_id;//创建者id
	private String thread_class_create_time;//创建时间
	private String thread_class_update_time;//修改时间
	private String status;//状态

	/**
	 * Concatenates every field in declaration order; a null value appears as the word null, so a
	 * freshly built bean prints null for all twenty entries.
	 */
	@Override
	public String toString() {
		return "HelpGroupBean [id=" + id + ", thread_class_pid="
				+ thread_class_pid + ", thread_class_region_id="
				+ thread_class_region_id + ", thread_class_institution_id="
				+ thread_class_institution_id + ", thread_class_isleaf="
				+ thread_class_isleaf + ", thread_class_thumb="
				+ thread_class_thumb + ", thread_class_name="
				+ thread_class_name + ", thread_class_desc="
				+ thread_class_desc + ", thread_class_index="
				+ thread_class_index + ", thread_class_url="
				+ thread_class_url + ", thread_class_nav=" + thread_class_nav
				+ ", thread_class_forbidden=" + thread_class_forbidden
				+ ", thread_class_allow_comment="
				+ thread_class_allow_comment
				+ ", thread_class_forbidden_share="
				+ thread_class_forbidden_share
				+ ", thread_class_forbidden_collection="
				+ thread_class_forbidden_collection
				+ ", thread_class_art_count=" + thread_class_art_count
				+ ", thread_class_create_user_id=" + thread_class_create_user_id
				+ ", thread_class_create_time=" + thread_class_create_time
				+ ", thread_class_update_time=" + thread_class_update_time
				+ ", status=" + status + "]";
	}

}
