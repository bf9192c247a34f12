/*
 * Holds one activity record as mutable String fields with get/set pairs, covering schedule,
 * sign-up window, place, headcount limits, scores, people in charge, location and a block of
 * counters, plus a toString printing all thirty-six fields. Every value, including times,
 * coordinates, limits and counts, is raw text that no method parses, compares or checks. Callers
 * that compare act_time_from with act_time_to, or a count with act_max_num, must convert the
 * strings first. Unset fields stay null.
 */
package com.bratato.bean;

public class HotActBean {
	private String id;			//主id
	private String act_institution_id;	//机构id
	private String act_title;	//活动标题
	/**
	 * The activity window and the sign-up window are four separate strings; nothing here enforces
	 * that a start precedes its end or that sign-up closes before the activity begins, so parsers
	 * must handle a reversed or missing range.
	 */
	private String act_time_from;	//活动开始时间
	private String act_time_to;		//活动结束时间
	private String act_join_time_from;	//报名开始时间
	private String act_join_time_to;	//报名结束时间
	private String act_place;		//活动地点
	private String act_desc;		//活动描述
	private String act_cate_id;		//活动类别id
	/**
	 * Headcount bounds kept as text; min not exceeding max is never checked, and comparing them as
	 * strings misleads, since "9" compares greater than "10".
	 */
	private String act_min_num;		//活动最少人数
	private String act_max_num;		//活动最多人数
	/**
	 * The extra score and the active score are separate strings; no method adds them, so any total
	 * must be computed by the caller after parsing both.
	 */
	private String act_ext_score;		//额外积分
	private String act_serv_time_active;	//活动时间
	private String act_score_active;		//活动积分
	private String act_creator_id;			//活动创建者id
	/**
	 * Two independent person ids; they may hold the same value or different ones, and nothing
	 * links either to act_institution_id.
	 */
	private String act_charger_id;			//活动负责人id
	private String act_process_status;		//活动进度
	private String act_join_skill_id;		//参与时需要的技能
	private String act_region_id;			//地区id
	private String act_org_id;				//社会组织id
	/**
	 * Longitude and latitude travel as text; to compute distances callers must parse both, e.g.
	 * with Double.parseDouble, which throws a NullPointerException on an unset field.
	 */
	private String act_lng;				//经度
	private String act_lat;				//纬度
	private String act_create_time;		//创建时间
	private String act_update_time;		//修改时间
	private String status;			//状态
	private String act_pic;			//图片
	private String act_thumb;			//缩略图

	/**
	 * Counters declared apart from the core fields; act_joined_num, act_sign_num and
	 * act_signout_num are independent strings, so nothing keeps sign-ins at or below joins or
	 * joins within act_max_num.
	 */
	private String act_joined_num;		//参与人数
	private String act_sign_num;		//签到人数
	private String act_signout_num;		//签退人数
	private String act_visit_num;			//访问数
	private String act_collection_num;	//收藏数
	private String act_share_num;		//分享数
	private String act_comment_num;		//评论数
	private String act_prefect_num;		//赞美数

	public String getAct_thumb() {
		return act_thumb;
	}
	public void setAct_thumb(String act_thumb) {
		this.act_thumb = act_thumb;
	}
	/**
	 * Returned as stored; to add one participant a caller parses, increments and sets the result,
	 * e.g. "7" becomes "8", and must treat null as unset.
	 */
	public String getAct_joined_num() {
		return act_joined_num;
	}
	public void setAct_joined_num(String act_joined_num) {
		this.act_joined_num = act_joined_num;
	}
	public String getAct_sign_num() {
		return act_sign_num;
	}
	public void setAct_sign_num(String act_sign_num) {
		this.act_sign_num = act_sign_num;
	}
	public String getAct_signout_num() {
		return act_signout_num;
	}
	public void setAct_signout_num(String act_signout_num) {
		this.act_signout_num = act_signout_num;
	}
	public String getAct_visit_num() {
		return act_visit_num;
	}
	public void setAct_visit_num(String act_visit_num) {
		this.act_visit_num = act_visit_num;
	}
	public String getAct_collection_num() {
		return act_collection_num;
	}
	public void setAct_collection_num(String act_collection_num) {
		this.act_collection_num = act_collection_num;
	}
	public String getAct_share_num() {
		return act_share_num;
	}
	public void setAct_share_num(String act_share_num) {
		this.act_share_num = act_share_num;
	}
	public String getAct_comment_num() {
		return act_comment_num;
	}
	public void setAct_comment_num(String act_comment_num) {
		this.act_comment_num = act_comment_num;
	}
	public String getAct_prefect_num() {
		return act_prefect_num;
	}
	public void setAct_prefect_num(String act_prefect_num) {
		this.act_prefect_num = act_prefect_num;
	}
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAct_institution_id() {
		return act_institution_id;
	}
	public void setAct_institution_id(String act_institution_id) {
		this.act_institution_id = act_institution_id;
	}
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
	public String getAct_desc() {
		return act_desc;
	}
	public void setAct_desc(String act_desc) {
		this.act_desc = act_desc;
	}
	public String getAct_cate_id() {
		return act_cate_id;
	}
	public void setAct_cate_id(String act_cate_id) {
		this.act_cate_id = act_cate_id;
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
	public String getAct_ext_score() {
		return act_ext_score;
	}
	public void setAct_ext_score(String act_ext_score) {
		this.act_ext_score = act_ext_score;
	}
	public String getAct_serv_time_active() {
		return act_serv_time_active;
	}
	public void setAct_serv_time_active(String act_serv_time_active) {
		this.act_serv_time_active = act_serv_time_active;
	}
	public String getAct_score_active() {
		return act_score_active;
	}
	public void setAct_score_active(String act_score_active) {
		this.act_score_active = act_score_active;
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
	/**
	 * act_process_status and status are separate fields; setting one never changes the other.
	 */
	public String getAct_process_status() {
		return act_process_status;
	}
	public void setAct_process_status(String act_process_status) {
		this.act_process_status = act_process_status;
	}
	public String getAct_join_skill_id() {
		return act_join_skill_id;
	}
	public void setAct_join_skill_id(String act_join_skill_id) {
		this.act_join_skill_id = act_join_skill_id;
	}
	public String getAct_region_id() {
		return act_region_id;
	}
	public void setAct_region_id(String act_region_id) {
		this.act_region_id = act_region_id;
	}
	public String getAct_org_id() {
		return act_org_id;
	}
	public void setAct_org_id(String act_org_id) {
		this.act_org_id = act_org_id;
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
	public String getAct_create_time() {
		return act_create_time;
	}
	public void setAct_create_time(String act_create_time) {
		this.act_create_time = act_create_time;
	}
	public String getAct_update_time() {
		return act_update_time;
	}
	public void setAct_update_time(String act_update_time) {
		this.act_update_time = act_update_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAct_pic() {
		return act_pic;
	}
	public void setAct_pic(String act_pic) {
		this.act_pic = act_pic;
	}
	/**
	 * Lists the fields in declaration order with thumb and the counters appended last; null fields
	 * print as null and act_desc is printed in full.
	 */
	@Override
	public String toString() {
		return "HotActBean [id=" + id + ", act_institution_id="
				+ act_institution_id + ", act_title=" + act_title
				+ ", act_time_from=" + act_time_from + ", act_time_to="
				+ act_time_to + ", act_join_time_from=" + act_join_time_from
				+ ", act_join_time_to=" + act_join_time_to + ", act_place="
				+ act_place + ", act_desc=" + act_desc + ", act_cate_id="
				+ act_cate_id + ", act_min_num=" + act_min_num
				+ ", act_max_num=" + act_max_num + ", act_ext_score="
				+ act_ext_score + ", act_serv_time_active="
				+ act_serv_time_active + ", act_score_active="
				+ act_score_active + ", act_creator_id=" + act_creator_id
				+ ", act_charger_id=" + act_charger_id
				+ ", act_process_status=" + act_process_status
				+ ", act_join_skill_id=" + act_join_skill_id
				+ ", act_region_id=" + act_region_id + ", act_org_id="
				+ act_org_id + ", act_lng=" + act_lng + ", act_lat=" + act_lat
				+ ", act_create_time=" + act_create_time
				+ ", act_update_time=" + act_update_time + ", status=" + status
				+ ", act_pic=" + act_pic +", act_thumb=" + act_thumb +", act_joined_num=" + act_joined_num+", act_sign_num=" + act_sign_num+", act_signout_num=" + act_signout_num
				+ ", act_visit_num=" + act_visit_num +", act_collection_num=" + act_collection_num +", act_share_num=" + act_share_num
				+", act_comment_num=" + act_comment_num + ", act_prefect_num="+act_prefect_num +
				"]";
	}
	
	
	

	
}
