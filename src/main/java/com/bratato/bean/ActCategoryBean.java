/*
 * Holds one activity category record as private String fields, each with a getter and setter that
 * store and return the value unchanged, and a toString that prints all of them. No field is
 * validated or derived from another, and every field is null until its setter runs. Callers decide
 * which fields to fill and must parse any numeric text themselves.
 */
package com.bratato.bean;

/**
 * Created only through the default constructor and filled by setters in any order. There is no
 * equality or hashing beyond Object's, so two instances with equal fields are still different keys
 * in a map.
 */
public class ActCategoryBean {
	private String id;
	private String act_cate_institution_id;
	/**
	 * Held as a plain string with no check that it refers to an existing category or differs from
	 * id, so a record may name itself.
	 */
	private String act_cate_pid;
	private String act_cate_region_id;
	private String act_cate_org_id;
	private String act_cate_create_user_id;
	private String act_isleaf;
	private String act_cate_name;
	private String act_cate_desc;
	/**
	 * Index and count are strings, and comparing act_cate_index as text orders "10" before "9", so
	 * parse it before comparing numerically.
	 */
	private String act_cate_index;
	private String act_cate_url;
	private String act_cate_nav;
	private String act_cate_forbidden;
	/**
	 * Not kept in step with any list of activities; it changes only when the setter is called.
	 */
	private String act_cate_act_count;
	private String act_cate_create_time;
	private String act_cate_update_time;
	/**
	 * Like act_cate_forbidden and act_isleaf, this flag is held as text, so any string is accepted
	 * and nothing here interprets it.
	 */
	private String act_cate_allow_comment;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAct_cate_institution_id() {
		return act_cate_institution_id;
	}

	public void setAct_cate_institution_id(String act_cate_institution_id) {
		this.act_cate_institution_id = act_cate_institution_id;
	}

	public String getAct_cate_pid() {
		return act_cate_pid;
	}

	public void setAct_cate_pid(String act_cate_pid) {
		this.act_cate_pid = act_cate_pid;
	}

	public String getAct_cate_region_id() {
		return act_cate_region_id;
	}

	public void setAct_cate_region_id(String act_cate_region_id) {
		this.act_cate_region_id = act_cate_region_id;
	}

	public String getAct_cate_org_id() {
		return act_cate_org_id;
	}

	public void setAct_cate_org_id(String act_cate_org_id) {
		this.act_cate_org_id = act_cate_org_id;
	}

	public String getAct_cate_create_user_id() {
		return act_cate_create_user_id;
	}

	public void setAct_cate_create_user_id(String act_cate_create_user_id) {
		this.act_cate_create_user_id = act_cate_create_user_id;
	}

	public String getAct_isleaf() {
		return act_isleaf;
	}

	public void setAct_isleaf(String act_isleaf) {
		this.act_isleaf = act_isleaf;
	}

	public String getAct_cate_name() {
		return act_cate_name;
	}

	public void setAct_cate_name(String act_cate_name) {
		this.act_cate_name = act_cate_name;
	}

	public String getAct_cate_desc() {
		return act_cate_desc;
	}

	public void setAct_cate_desc(String act_cate_desc) {
		this.act_cate_desc = act_cate_desc;
	}

	public String getAct_cate_index() {
		return act_cate_index;
	}

	public void setAct_cate_index(String act_cate_index) {
		this.act_cate_index = act_cate_index;
	}

	public String getAct_cate_url() {
		return act_cate_url;
	}

	public void setAct_cate_url(String act_cate_url) {
		this.act_cate_url = act_cate_url;
	}

	public String getAct_cate_nav() {
		return act_cate_nav;
	}

	public void setAct_cate_nav(String act_cate_nav) {
		this.act_cate_nav = act_cate_nav;
	}

	public String getAct_cate_forbidden() {
		return act_cate_forbidden;
	}

	public void setAct_cate_forbidden(String act_cate_forbidden) {
		this.act_cate_forbidden = act_cate_forbidden;
	}

	public String getAct_cate_act_count() {
		return act_cate_act_count;
	}

	public void setAct_cate_act_count(String act_cate_act_count) {
		this.act_cate_act_count = act_cate_act_count;
	}

	public String getAct_cate_create_time() {
		return act_cate_create_time;
	}

	public void setAct_cate_create_time(String act_cate_create_time) {
		this.act_cate_create_time = act_cate_create_time;
	}

	public String getAct_cate_update_time() {
		return act_cate_update_time;
	}

	public void setAct_cate_update_time(String act_cate_update_time) {
		this.act_cate_update_time = act_cate_update_time;
	}

	public String getAct_cate_allow_comment() {
		return act_cate_allow_comment;
	}

	public void setAct_cate_allow_comment(String act_cate_allow_comment) {
		this.act_cate_allow_comment = act_cate_allow_comment;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Prints all 18 fields in declaration order, and null fields appear as the word null.
	 */
	@Override
	public String toString() {
		return "ActCategoryBean [id=" + id + ", act_cate_institution_id="
				+ act_cate_institution_id + ", act_cate_pid=" + act_cate_pid
				+ ", act_cate_region_id=" + act_cate_region_id
				+ ", act_cate_org_id=" + act_cate_org_id
				+ ", act_cate_create_user_id=" + act_cate_create_user_id
				+ ", act_isleaf=" + act_isleaf + ", act_cate_name="
				+ act_cate_name + ", act_cate_desc=" + act_cate_desc
				+ ", act_cate_index=" + act_cate_index + ", act_cate_url="
				+ act_cate_url + ", act_cate_nav=" + act_cate_nav
				+ ", act_cate_forbidden=" + act_cate_forbidden
				+ ", act_cate_act_count=" + act_cate_act_count
				+ ", act_cate_create_time=" + act_cate_create_time
				+ ", act_cate_update_time=" + act_cate_update_time
				+ ", act_cate_allow_comment=" + act_cate_allow_comment
				+ ", status=" + status + "]";
	}

}
