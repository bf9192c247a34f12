/*
 * Holds one activity record as plain mutable fields, plus a nested RowsBean for an organization
 * record; neither class computes, validates or converts anything. Each field has a matching getter
 * and setter that stores or returns the reference as given, so a later getter yields exactly what
 * a caller set. Most values, including counts, times and coordinates, are kept as String, so
 * callers must parse them. Only num, volunteer_is_perfect and two RowsBean fields are int, and
 * they read 0 until set. RowsBean shares no state with the outer class.
 */
package com.bratato.bean;

/**
 * A new instance has every String field null and every int field 0. There is only the default
 * constructor, so callers fill the object through setters in any order, and no field depends on
 * another.
 */
public class ActBean {
	/**
	 * The identifier is kept as text with no format or emptiness check, and toString prints it
	 * last.
	 */
	private String id;
	private String act_institution_id;
	private String act_title;
	/**
	 * Start and end times are opaque strings. Nothing here parses them or checks that the start is
	 * not after the end, so a start later than the end is stored unchanged.
	 */
	private String act_time_from;
	private String act_time_to;
	/**
	 * The join window is a separate pair from the activity time pair above and has the same lack
	 * of ordering checks. The two windows are never compared with each other.
	 */
	private String act_join_time_from;
	private String act_join_time_to;
	private String act_place;
	private String act_desc;
	private String act_cate_id;
	/**
	 * Minimum and maximum counts are strings, so a min above max, a negative value or non-numeric
	 * text is accepted. Any comparison needs the caller to parse both values first.
	 */
	private String act_min_num;
	private String act_max_num;
	private String act_ext_score;
	/**
	 * These two values sit beside the score and service time fields but are independent strings;
	 * setting one does not change act_ext_score or act_serv_time.
	 */
	private String act_serv_time_active;
	private String act_score_active;
	private String act_creator_id;
	private String act_charger_id;
	private String act_process_status;
	private String act_join_skill_id;
	private String act_region_id;
	private String act_org_id;
	/**
	 * Coordinates are stored as text with no range check, so a caller must parse them before any
	 * numeric use.
	 */
	private String act_lng;
	private String act_lat;
	private String act_pic;
	private String act_thumb;
	/**
	 * These counters are strings and have no increment method. Updating a count means reading,
	 * parsing, adding and writing back through the setter, and concurrent updates on one instance
	 * are not coordinated.
	 */
	private String act_joined_num;
	private String act_sign_num;
	private String act_signout_num;
	private String act_visit_num;
	private String act_collection_num;
	private String act_share_num;
	private String act_comment_num;
	private String act_prefert_num;
	private String act_create_time;
	private String act_update_time;
	/**
	 * Status text with no fixed set of values enforced here; RowsBean declares its own separate
	 * status field.
	 */
	private String status;

	// 志愿池基本字段
	private String order_sheet_title; // 志愿申请单名称
	private String order_sheet_provide_unit; // 志愿申请单提供单位
	private String order_sheet_pic; // 志愿申请单封面
	private String order_sheet_prefect_num;// 志愿者申请人数
	// 用户基本信息字段
	private String act_apply;
	private String act_appraise;
	private String act_score;
	private String act_start;
	private String act_serv_time;
	private String act_sign_status;
	private String act_join_status;
	/**
	 * A primitive int rather than a String, so it can never be null and reads 0 when no setter has
	 * been called. That 0 cannot be told apart from an explicit 0.
	 */
	private int num;

	// 志愿者是否完善个人信息
	private int volunteer_is_perfect;

	private String detail_url;

	/**
	 * These accessors keep the field name verbatim after get or set, unlike the capitalized
	 * getAct_ style used for most other fields, so callers must use this exact lower-case
	 * spelling.
	 */
	public String getorder_sheet_title() {
		return order_sheet_title;
	}

	public void setorder_sheet_title(String order_sheet_title) {
		this.order_sheet_title = order_sheet_title;
	}

	public String getorder_sheet_provide_unit() {
		return order_sheet_provide_unit;
	}

	public void setorder_sheet_provide_unit(String order_sheet_provide_unit) {
		this.order_sheet_provide_unit = order_sheet_provide_unit;
	}

	public String getorder_sheet_pic() {
		return order_sheet_pic;
	}

	public void setorder_sheet_pic(String order_sheet_pic) {
		this.order_sheet_pic = order_sheet_pic;
	}

	public String getorder_sheet_prefect_num() {
		return order_sheet_prefect_num;
	}

	public void setorder_sheet_prefect_num(String order_sheet_prefect_num) {
		this.order_sheet_prefect_num = order_sheet_prefect_num;
	}

	public String getdetail_url() {
		return detail_url;
	}

	public void setdetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	/**
	 * Returns the stored int, which is 0 both when it was never set and when it was set to 0.
	 */
	public int getvolunteer_is_perfect() {
		return volunteer_is_perfect;
	}

	public void setvolunteer_is_perfect(int volunteer_is_perfect) {
		this.volunteer_is_perfect = volunteer_is_perfect;
	}

	/**
	 * A pass-through getter: it returns the same reference given to the setter, or null if the
	 * setter was never called.
	 */
	public String getAct_apply() {
		return act_apply;
	}

	public void setAct_apply(String act_apply) {
		this.act_apply = act_apply;
	}

	public String getAct_appraise() {
		return act_appraise;
	}

	public void setAct_appraise(String act_appraise) {
		this.act_appraise = act_appraise;
	}

	public String getAct_score() {
		return act_score;
	}

	public void setAct_score(String act_score) {
		this.act_score = act_score;
	}

	public String getAct_start() {
		return act_start;
	}

	public void setAct_start(String act_start) {
		this.act_start = act_start;
	}

	public String getAct_serv_time() {
		return act_serv_time;
	}

	public void setAct_serv_time(String act_serv_time) {
		this.act_serv_time = act_serv_time;
	}

	public String getAct_sign_status() {
		return act_sign_status;
	}

	public void setAct_sign_status(String act_sign_status) {
		this.act_sign_status = act_sign_status;
	}

	public String getAct_join_status() {
		return act_join_status;
	}

	public void setAct_join_status(String act_join_status) {
		this.act_join_status = act_join_status;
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

	/**
	 * Returns the raw stored string with no formatting, so its layout is whatever the setter
	 * received.
	 */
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

	/**
	 * There is no check against act_min_num; both values are returned as stored.
	 */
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

	public String getAct_pic() {
		return act_pic;
	}

	public void setAct_pic(String act_pic) {
		this.act_pic = act_pic;
	}

	public String getAct_thumb() {
		return act_thumb;
	}

	public void setAct_thumb(String act_thumb) {
		this.act_thumb = act_thumb;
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

	/**
	 * Builds one line of text from most fields; string concatenation prints unset fields as null.
	 */
	@Override
	public String toString() {
		// The order differs from the declaration order: it starts with the per-user fields and
		// ends with id. order_sheet_title, order_sheet_provide_unit, order_sheet_pic,
		// order_sheet_prefect_num, num, volunteer_is_perfect, detail_url and act_like are not
		// included, so a new field must be added to this expression to appear in the output.
		return "ActBean [act_apply=" + act_apply + ", act_appraise="
				+ act_appraise + ", act_score=" + act_score + ", act_start="
				+ act_start + ", act_serv_time=" + act_serv_time
				+ ", act_sign_status=" + act_sign_status + ", act_join_status="
				+ act_join_status + ", act_institution_id="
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
				+ ", act_pic=" + act_pic + ", act_thumb=" + act_thumb
				+ ", act_joined_num=" + act_joined_num + ", act_sign_num="
				+ act_sign_num + ", act_signout_num=" + act_signout_num
				+ ", act_visit_num=" + act_visit_num + ", act_collection_num="
				+ act_collection_num + ", act_share_num=" + act_share_num
				+ ", act_comment_num=" + act_comment_num
				+ ", act_prefert_num=" + act_prefert_num + ", act_create_time="
				+ act_create_time + ", act_update_time=" + act_update_time
				+ ", status=" + status + ", id=" + id + "]";
	}

	/**
	 * These counter accessors are declared after toString, but the counters themselves are part of
	 * its output.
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

	public String getAct_prefert_num() {
		return act_prefert_num;
	}

	public void setAct_prefert_num(String act_prefert_num) {
		this.act_prefert_num = act_prefert_num;
	}

	/**
	 * Declared apart from the other fields but behaves the same way: a String that stays null
	 * until set. It is left out of toString.
	 */
	private String act_like;

	public String getAct_like() {
		return act_like;
	}

	public void setAct_like(String act_like) {
		this.act_like = act_like;
	}

	/**
	 * Returns the primitive int, which is 0 when never set.
	 */
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * 机构组织详情
	 */
	public static class RowsBean {
		/**
		 * RowsBean is a static nested class, so it is created without an ActBean instance and
		 * holds no reference to one; ActBean has no field of this type. Its id is an int, unlike
		 * the outer String id, so an unset value reads 0.
		 */
		private int id;
		private String org_name;
		private String org_code;
		private String org_create_institution;
		private String org_create_user_id;
		private String org_region_id;
		private String org_pid;
		/**
		 * Stored as a string with no parsing, so any value, including null, is accepted.
		 */
		private String org_isleaf;
		private String org_icon;
		private String org_thumb;
		private String org_desc;
		private String org_app_show;
		private String org_allow_apply;
		/**
		 * The only other int in RowsBean; it defaults to 0 and is not tied to any count in the
		 * outer class.
		 */
		private int org_volunteer_count;
		private String org_charger_name;
		private String org_charger_icon;
		/**
		 * Phone and the other charger fields are free text with no format check.
		 */
		private String org_charger_phone;
		private String org_cate_id;
		private String org_establish_time;
		/**
		 * Separate from ActBean's status; setting one never affects the other.
		 */
		private String status;

		/**
		 * Returns the primitive id; 0 when never set, which cannot be told apart from a real 0.
		 */
		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getOrg_name() {
			return org_name;
		}

		public void setOrg_name(String org_name) {
			this.org_name = org_name;
		}

		public String getOrg_code() {
			return org_code;
		}

		public void setOrg_code(String org_code) {
			this.org_code = org_code;
		}

		public String getOrg_create_institution() {
			return org_create_institution;
		}

		public void setOrg_create_institution(String org_create_institution) {
			this.org_create_institution = org_create_institution;
		}

		public String getOrg_create_user_id() {
			return org_create_user_id;
		}

		public void setOrg_create_user_id(String org_create_user_id) {
			this.org_create_user_id = org_create_user_id;
		}

		public String getOrg_region_id() {
			return org_region_id;
		}

		public void setOrg_region_id(String org_region_id) {
			this.org_region_id = org_region_id;
		}

		public String getOrg_pid() {
			return org_pid;
		}

		public void setOrg_pid(String org_pid) {
			this.org_pid = org_pid;
		}

		public String getOrg_isleaf() {
			return org_isleaf;
		}

		public void setOrg_isleaf(String org_isleaf) {
			this.org_isleaf = org_isleaf;
		}

		public String getOrg_icon() {
			return org_icon;
		}

		public void setOrg_icon(String org_icon) {
			this.org_icon = org_icon;
		}

		public String getOrg_thumb() {
			return org_thumb;
		}

		public void setOrg_thumb(String org_thumb) {
			this.org_thumb = org_thumb;
		}

		public String getOrg_desc() {
			return org_desc;
		}

		public void setOrg_desc(String org_desc) {
			this.org_desc = org_desc;
		}

		public String getOrg_app_show() {
			return org_app_show;
		}

		public void setOrg_app_show(String org_app_show) {
			this.org_app_show = org_app_show;
		}

		public String getOrg_allow_apply() {
			return org_allow_apply;
		}

		public void setOrg_allow_apply(String org_allow_apply) {
			this.org_allow_apply = org_allow_apply;
		}

		/**
		 * Returns 0 if the count was never set.
		 */
		public int getOrg_volunteer_count() {
			return org_volunteer_count;
		}

		public void setOrg_volunteer_count(int org_volunteer_count) {
			this.org_volunteer_count = org_volunteer_count;
		}

		public String getOrg_charger_name() {
			return org_charger_name;
		}

		public void setOrg_charger_name(String org_charger_name) {
			this.org_charger_name = org_charger_name;
		}

		public String getOrg_charger_icon() {
			return org_charger_icon;
		}

		public void setOrg_charger_icon(String org_charger_icon) {
			this.org_charger_icon = org_charger_icon;
		}

		public String getOrg_charger_phone() {
			return org_charger_phone;
		}

		public void setOrg_charger_phone(String org_charger_phone) {
			this.org_charger_phone = org_charger_phone;
		}

		public String getOrg_cate_id() {
			return org_cate_id;
		}

		public void setOrg_cate_id(String org_cate_id) {
			this.org_cate_id = org_cate_id;
		}

		public String getOrg_establish_time() {
			return org_establish_time;
		}

		public void setOrg_establish_time(String org_establish_time) {
			this.org_establish_time = org_establish_time;
		}

		/**
		 * RowsBean has no toString of its own, so printing an instance falls back to Object's
		 * default text instead of listing the fields.
		 */
		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}
}
