/*
 * Carries the fields of one new activity as plain strings, with a getter and setter per field and
 * a toString that prints them all. Nothing here parses, checks or links the values. Times, counts,
 * coordinates and ids stay as text exactly as set, so a start later than its end, a minimum above
 * a maximum, or a null field is accepted and passed on unchanged. Callers fill the fields through
 * the setters, and whatever reads the bean does any conversion.
 */
package com.bratato.bean;

/**
 * 活动创建入参
 * 
 */
public class ActCreateBean {

	/**
	 * The class declares no constructor, so only the implicit no-argument one exists and every
	 * field starts as null until its setter runs.
	 */
	private String act_title;
	/**
	 * The four fields from here hold the activity period and the join period as separate from/to
	 * strings, with no format enforced and no ordering check between them.
	 */
	private String act_time_from;
	private String act_time_to;
	private String act_join_time_from;
	private String act_join_time_to;
	private String act_place;
	/**
	 * act_lng and act_lat are kept as text, so no numeric range or precision is applied here.
	 */
	private String act_lng;
	private String act_lat;
	private String act_desc;
	/**
	 * The minimum and maximum counts are strings too: a value such as "10" is never turned into a
	 * number, and "abc" would be stored just the same.
	 */
	private String act_min_num;
	private String act_max_num;
	/**
	 * The id fields from here on are strings and are not checked against any other bean.
	 */
	private String act_cate_id;
	private String act_join_skill_id;
	private String act_creator_id;
	private String act_charger_id;
	private String act_region_id;
	private String act_pic;
	private String act_content;
	public String getAct_title() {
		return act_title;
	}
	public void setAct_title(String act_title) {
		this.act_title = act_title;
	}
	public String getAct_time_from() {
		return act_time_from;
	}
	public void setAct_time_from(String act_time_from) {
		this.act_time_from = act_time_from;
	}
	public String getAct_time_to() {
		return act_time_to;
	}
	public void setAct_time_to(String act_time_to) {
		this.act_time_to = act_time_to;
	}
	public String getAct_join_time_from() {
		return act_join_time_from;
	}
	public void setAct_join_time_from(String act_join_time_from) {
		this.act_join_time_from = act_join_time_from;
	}
	public String getAct_join_time_to() {
		return act_join_time_to;
	}
	public void setAct_join_time_to(String act_join_time_to) {
		this.act_join_time_to = act_join_time_to;
	}
	public String getAct_place() {
		return act_place;
	}
	public void setAct_place(String act_place) {
		this.act_place = act_place;
	}
	public String getAct_lng() {
		return act_lng;
	}
	public void setAct_lng(String act_lng) {
		this.act_lng = act_lng;
	}
	public String getAct_lat() {
		return act_lat;
	}
	public void setAct_lat(String act_lat) {
		this.act_lat = act_lat;
	}
	public String getAct_desc() {
		return act_desc;
	}
	public void setAct_desc(String act_desc) {
		this.act_desc = act_desc;
	}
	public String getAct_min_num() {
		return act_min_num;
	}
	public void setAct_min_num(String act_min_num) {
		this.act_min_num = act_min_num;
	}
	public String getAct_max_num() {
		return act_max_num;
	}
	public void setAct_max_num(String act_max_num) {
		this.act_max_num = act_max_num;
	}
	public String getAct_cate_id() {
		return act_cate_id;
	}
	public void setAct_cate_id(String act_cate_id) {
		this.act_cate_id = act_cate_id;
	}
	public String getAct_join_skill_id() {
		return act_join_skill_id;
	}
	public void setAct_join_skill_id(String act_join_skill_id) {
		this.act_join_skill_id = act_join_skill_id;
	}
	public String getAct_creator_id() {
		return act_creator_id;
	}
	public void setAct_creator_id(String act_creator_id) {
		this.act_creator_id = act_creator_id;
	}
	public String getAct_charger_id() {
		return act_charger_id;
	}
	public void setAct_charger_id(String act_charger_id) {
		this.act_charger_id = act_charger_id;
	}
	public String getAct_region_id() {
		return act_region_id;
	}
	public void setAct_region_id(String act_region_id) {
		this.act_region_id = act_region_id;
	}
	public String getAct_pic() {
		return act_pic;
	}
	public void setAct_pic(String act_pic) {
		this.act_pic = act_pic;
	}
	public String getAct_content() {
		return act_content;
	}
	public void setAct_content(String act_content) {
		this.act_content = act_content;
	}
	/**
	 * Builds one line with every field in declaration order. A null field prints as the word null,
	 * for example act_pic=null. No value is escaped, so a comma inside a value blurs the field
	 * boundaries.
	 */
	@Override
	public String toString() {
		return "ActCreateBean [act_title=" + act_title + ", act_time_from="
				+ act_time_from + ", act_time_to=" + act_time_to
				+ ", act_join_time_from=" + act_join_time_from
				+ ", act_join_time_to=" + act_join_time_to + ", act_place="
				+ act_place + ", act_lng=" + act_lng + ", act_lat=" + act_lat
				+ ", act_desc=" + act_desc + ", act_min_num=" + act_min_num
				+ ", act_max_num=" + act_max_num + ", act_cate_id="
				+ act_cate_id + ", act_join_skill_id=" + act_join_skill_id
				+ ", act_creator_id=" + act_creator_id + ", act_charger_id="
				+ act_charger_id + ", act_region_id=" + act_region_id
				+ ", act_pic=" + act_pic + ", act_content=" + act_content + "]";
	}
	
	
}
