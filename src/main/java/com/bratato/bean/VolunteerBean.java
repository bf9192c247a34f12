/*
 * Carries the full profile of one volunteer as a mutable bean in which every field is a String, so
 * unset values stay null and nothing is parsed or range-checked here. Most getters and setters
 * read or write their field directly. getVolunteer_sex and getVolunteer_student instead turn a
 * stored code of 0 or 1 into a label, so for those two fields the value a setter stores and the
 * value the getter returns differ. toString reads the fields themselves, so it shows the raw
 * codes.
 */
package com.bratato.bean;

/**
 * 志愿者详细信息
 */
public class VolunteerBean {
	
	
	/**
	 * Kept as a String, unlike the int id on User, so passing an id between the two types needs a
	 * conversion done outside this class.
	 */
	private String id;											//	志愿者id
	private String volunteer_real_name;							//	志愿者真实姓名
	private String volunteer_nick_name;							//	志愿者昵称
	private String volunteer_psw;								//	志愿者密码
	/**
	 * Stored raw, and nothing here limits which values are allowed.
	 */
	private String status;
	/**
	 * Times are held as Strings with no parsing or format check, so any ordering or comparison
	 * must be done by the caller after parsing.
	 */
	private String volunteer_org_time;
	private String volunteer_create_time;						//	志愿者记录创建时间
	private String volunteer_update_time;						//	志愿者记录更新时间
	/**
	 * Both binding status values are stored as given and are not linked to volunteer_phone or
	 * volunteer_email, so changing a number or address leaves its status as it was.
	 */
	private String volunteer_phone_status;						//	志愿者手机绑定状态
	private String volunteer_email_status;						//	志愿者邮箱绑定状态
	/**
	 * The four volunteer_add_ fields are plain Strings with no counting logic here; they change
	 * only through their setters.
	 */
	private String volunteer_add_help;
	private String volunteer_add_act;
	private String volunteer_add_topic;
	private String volunteer_add_comment;
	private String volunteer_phone;								//	志愿者手机号
	private String volunteer_email;								//	志愿者邮箱
	/**
	 * Credits and service time are Strings, so this class never sums or range-checks them; callers
	 * must parse them before doing arithmetic.
	 */
	private String volunteer_credits;							//	志愿者积分
	private String volunteer_credits_activity;					//	志愿者参与活动的积分
	private String volunteer_servtime;							//	志愿者服务时长
	private String volunteer_count;
	private String volunteer_level_id;
	private String volunteer_start;
	private String volunteer_region_id;
	/**
	 * The only field that toString leaves out.
	 */
	private String is_join;
	private String volunteer_icon;
	/**
	 * Holds the raw code; the getter, not this field, turns it into a label.
	 */
	private String volunteer_sex;
	private String volunteer_cate_name;
	private String act_start;
	private String volunteer_national_id;
	private String volunteer_origin;
	private String volunteer_birthday;
	private String volunteer_idcard_id;
	private String volunteer_idcard_detail;
	private String volunteer_political_id;
	private String volunteer_volk_id;
	private String volunteer_tele;
	private String volunteer_qq;
	private String volunteer_wb;
	private String volunteer_detail_addr;
	private String volunteer_job_id;
	/**
	 * Holds the raw code. getVolunteer_student maps it to a label, while setVolunteer_student
	 * stores whatever it is given.
	 */
	private String volunteer_student;
	private String volunteer_student_id;
	
	

	public String getVolunteer_national_id() {
		return volunteer_national_id;
	}

	public void setVolunteer_national_id(String volunteer_national_id) {
		this.volunteer_national_id = volunteer_national_id;
	}

	public String getVolunteer_origin() {
		return volunteer_origin;
	}

	public void setVolunteer_origin(String volunteer_origin) {
		this.volunteer_origin = volunteer_origin;
	}

	public String getVolunteer_idcard_id() {
		return volunteer_idcard_id;
	}

	public void setVolunteer_idcard_id(String volunteer_idcard_id) {
		this.volunteer_idcard_id = volunteer_idcard_id;
	}

	public String getVolunteer_idcard_detail() {
		return volunteer_idcard_detail;
	}

	public void setVolunteer_idcard_detail(String volunteer_idcard_detail) {
		this.volunteer_idcard_detail = volunteer_idcard_detail;
	}

	public String getVolunteer_political_id() {
		return volunteer_political_id;
	}

	public void setVolunteer_political_id(String volunteer_political_id) {
		this.volunteer_political_id = volunteer_political_id;
	}

	public String getVolunteer_volk_id() {
		return volunteer_volk_id;
	}

	public void setVolunteer_volk_id(String volunteer_volk_id) {
		this.volunteer_volk_id = volunteer_volk_id;
	}

	public String getVolunteer_tele() {
		return volunteer_tele;
	}

	public void setVolunteer_tele(String volunteer_tele) {
		this.volunteer_tele = volunteer_tele;
	}

	public String getVolunteer_qq() {
		return volunteer_qq;
	}

	public void setVolunteer_qq(String volunteer_qq) {
		this.volunteer_qq = volunteer_qq;
	}

	public String getVolunteer_wb() {
		return volunteer_wb;
	}

	public void setVolunteer_wb(String volunteer_wb) {
		this.volunteer_wb = volunteer_wb;
	}

	public String getVolunteer_detail_addr() {
		return volunteer_detail_addr;
	}

	public void setVolunteer_detail_addr(String volunteer_detail_addr) {
		this.volunteer_detail_addr = volunteer_detail_addr;
	}

	public String getVolunteer_job_id() {
		return volunteer_job_id;
	}

	public void setVolunteer_job_id(String volunteer_job_id) {
		this.volunteer_job_id = volunteer_job_id;
	}

	/**
	 * Returns a label instead of the stored code: 0 gives NO, 1 gives YES, and anything else,
	 * including null, an empty String or 2, gives 未知. Calling equals on the constant keeps a null
	 * field from throwing. Because of this mapping, setVolunteer_student("1") followed by this
	 * getter returns YES, not 1. Copying one bean into another through getters and setters would
	 * therefore store the label in place of the code.
	 */
	public String getVolunteer_student() {
		if("0".equals(volunteer_student)){
			return "NO";
		}else if("1".equals(volunteer_student)){
			return "YES";
		}else{
			return "未知";
		}
	}

	/**
	 * Stores the value as given, with no check; only the getter interprets it.
	 */
	public void setVolunteer_student(String volunteer_student) {
		this.volunteer_student = volunteer_student;
	}

	public String getVolunteer_student_id() {
		return volunteer_student_id;
	}

	public void setVolunteer_student_id(String volunteer_student_id) {
		this.volunteer_student_id = volunteer_student_id;
	}

	public String getVolunteer_graduation_date() {
		return volunteer_graduation_date;
	}

	public void setVolunteer_graduation_date(String volunteer_graduation_date) {
		this.volunteer_graduation_date = volunteer_graduation_date;
	}

	public String getVolunteer_edu_id() {
		return volunteer_edu_id;
	}

	public void setVolunteer_edu_id(String volunteer_edu_id) {
		this.volunteer_edu_id = volunteer_edu_id;
	}

	public String getVolunteer_school() {
		return volunteer_school;
	}

	public void setVolunteer_school(String volunteer_school) {
		this.volunteer_school = volunteer_school;
	}

	public String getVolunteer_service_cate() {
		return volunteer_service_cate;
	}

	public void setVolunteer_service_cate(String volunteer_service_cate) {
		this.volunteer_service_cate = volunteer_service_cate;
	}

	public String getVolunteer_cate() {
		return volunteer_cate;
	}

	public void setVolunteer_cate(String volunteer_cate) {
		this.volunteer_cate = volunteer_cate;
	}

	public String getVolunteer_skill_id() {
		return volunteer_skill_id;
	}

	public void setVolunteer_skill_id(String volunteer_skill_id) {
		this.volunteer_skill_id = volunteer_skill_id;
	}

	/**
	 * These six fields are declared after the accessors that use them. Java resolves fields across
	 * the whole class, so their place in the file has no effect.
	 */
	private String volunteer_graduation_date;
	private String volunteer_edu_id;
	private String volunteer_school;
	private String volunteer_service_cate;		//	服务类别
	private String volunteer_cate;
	private String volunteer_skill_id;


	public String getVolunteer_birthday() {
		return volunteer_birthday;
	}

	public void setVolunteer_birthday(String volunteer_birthday) {
		this.volunteer_birthday = volunteer_birthday;
	}

	/**
	 * Works like getVolunteer_student: 0 gives 男, 1 gives 女, and any other value, null included,
	 * gives 未知. The comparisons are exact, so a padded code such as " 0" also falls through to 未知.
	 */
	public String getVolunteer_sex() {
		if("0".equals(volunteer_sex)){
			return "男";
		}else if("1".equals(volunteer_sex)){
			return "女";
		}else{
			return "未知";
		}
	}

	/**
	 * Stores the raw code; reading it back through the getter yields the label, not what was
	 * stored.
	 */
	public void setVolunteer_sex(String volunteer_sex) {
		this.volunteer_sex = volunteer_sex;
	}

	public String getAct_start() {
		return act_start;
	}

	public void setAct_start(String act_start) {
		this.act_start = act_start;
	}

	public String getVolunteer_cate_name() {
		return volunteer_cate_name;
	}

	public void setVolunteer_cate_name(String volunteer_cate_name) {
		this.volunteer_cate_name = volunteer_cate_name;
	}

	public String getVolunteer_icon() {
		return volunteer_icon;
	}

	public void setVolunteer_icon(String volunteer_icon) {
		this.volunteer_icon = volunteer_icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVolunteer_real_name() {
		return volunteer_real_name;
	}

	public void setVolunteer_real_name(String volunteer_real_name) {
		this.volunteer_real_name = volunteer_real_name;
	}

	public String getVolunteer_nick_name() {
		return volunteer_nick_name;
	}

	public void setVolunteer_nick_name(String volunteer_nick_name) {
		this.volunteer_nick_name = volunteer_nick_name;
	}

	public String getVolunteer_psw() {
		return volunteer_psw;
	}

	public void setVolunteer_psw(String volunteer_psw) {
		this.volunteer_psw = volunteer_psw;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVolunteer_org_time() {
		return volunteer_org_time;
	}

	public void setVolunteer_org_time(String volunteer_org_time) {
		this.volunteer_org_time = volunteer_org_time;
	}

	public String getVolunteer_create_time() {
		return volunteer_create_time;
	}

	public void setVolunteer_create_time(String volunteer_create_time) {
		this.volunteer_create_time = volunteer_create_time;
	}

	public String getVolunteer_update_time() {
		return volunteer_update_time;
	}

	public void setVolunteer_update_time(String volunteer_update_time) {
		this.volunteer_update_time = volunteer_update_time;
	}

	public String getVolunteer_phone_status() {
		return volunteer_phone_status;
	}

	public void setVolunteer_phone_status(String volunteer_phone_status) {
		this.volunteer_phone_status = volunteer_phone_status;
	}

	public String getVolunteer_email_status() {
		return volunteer_email_status;
	}

	public void setVolunteer_email_status(String volunteer_email_status) {
		this.volunteer_email_status = volunteer_email_status;
	}

	public String getVolunteer_add_help() {
		return volunteer_add_help;
	}

	public void setVolunteer_add_help(String volunteer_add_help) {
		this.volunteer_add_help = volunteer_add_help;
	}

	public String getVolunteer_add_act() {
		return volunteer_add_act;
	}

	public void setVolunteer_add_act(String volunteer_add_act) {
		this.volunteer_add_act = volunteer_add_act;
	}

	public String getVolunteer_add_topic() {
		return volunteer_add_topic;
	}

	public void setVolunteer_add_topic(String volunteer_add_topic) {
		this.volunteer_add_topic = volunteer_add_topic;
	}

	public String getVolunteer_add_comment() {
		return volunteer_add_comment;
	}

	public void setVolunteer_add_comment(String volunteer_add_comment) {
		this.volunteer_add_comment = volunteer_add_comment;
	}

	public String getVolunteer_phone() {
		return volunteer_phone;
	}

	public void setVolunteer_phone(String volunteer_phone) {
		this.volunteer_phone = volunteer_phone;
	}

	public String getVolunteer_email() {
		return volunteer_email;
	}

	public void setVolunteer_email(String volunteer_email) {
		this.volunteer_email = volunteer_email;
	}

	public String getVolunteer_credits() {
		return volunteer_credits;
	}

	public void setVolunteer_credits(String volunteer_credits) {
		this.volunteer_credits = volunteer_credits;
	}

	public String getVolunteer_credits_activity() {
		return volunteer_credits_activity;
	}

	public void setVolunteer_credits_activity(String volunteer_credits_activity) {
		this.volunteer_credits_activity = volunteer_credits_activity;
	}

	public String getVolunteer_servtime() {
		return volunteer_servtime;
	}

	public void setVolunteer_servtime(String volunteer_servtime) {
		this.volunteer_servtime = volunteer_servtime;
	}

	public String getVolunteer_count() {
		return volunteer_count;
	}

	public void setVolunteer_count(String volunteer_count) {
		this.volunteer_count = volunteer_count;
	}

	public String getVolunteer_level_id() {
		return volunteer_level_id;
	}

	public void setVolunteer_level_id(String volunteer_level_id) {
		this.volunteer_level_id = volunteer_level_id;
	}

	public String getVolunteer_start() {
		return volunteer_start;
	}

	public void setVolunteer_start(String volunteer_start) {
		this.volunteer_start = volunteer_start;
	}

	public String getVolunteer_region_id() {
		return volunteer_region_id;
	}

	public void setVolunteer_region_id(String volunteer_region_id) {
		this.volunteer_region_id = volunteer_region_id;
	}

	/**
	 * Returns the stored value unchanged; since toString omits this field, its value never shows
	 * up in that output.
	 */
	public String getIs_join() {
		return is_join;
	}

	public void setIs_join(String is_join) {
		this.is_join = is_join;
	}

	/**
	 * Concatenates every field except is_join in a fixed order, and null fields print as null. It
	 * reads volunteer_sex and volunteer_student directly, so it shows the raw codes rather than
	 * the labels the getters return.
	 */
	@Override
	public String toString() {
		return "VolunteerBean [id=" + id + ", volunteer_real_name="
				+ volunteer_real_name + ", volunteer_nick_name="
				+ volunteer_nick_name + ", volunteer_psw=" + volunteer_psw
				+ ", status=" + status + ", volunteer_org_time="
				+ volunteer_org_time + ", volunteer_create_time="
				+ volunteer_create_time + ", volunteer_update_time="
				+ volunteer_update_time + ", volunteer_phone_status="
				+ volunteer_phone_status + ", volunteer_email_status="
				+ volunteer_email_status + ", volunteer_add_help="
				+ volunteer_add_help + ", volunteer_add_act="
				+ volunteer_add_act + ", volunteer_add_topic="
				+ volunteer_add_topic + ", volunteer_add_comment="
				+ volunteer_add_comment + ", volunteer_phone="
				+ volunteer_phone + ", volunteer_email=" + volunteer_email
				+ ", volunteer_credits=" + volunteer_credits
				+ ", volunteer_credits_activity=" + volunteer_credits_activity
				+ ", volunteer_servtime=" + volunteer_servtime
				+ ", volunteer_count=" + volunteer_count
				+ ", volunteer_level_id=" + volunteer_level_id
				+ ", volunteer_start=" + volunteer_start
				+ ", volunteer_region_id=" + volunteer_region_id
				+ ", volunteer_icon=" + volunteer_icon + ", volunteer_sex="
				+ volunteer_sex + ", volunteer_cate_name="
				+ volunteer_cate_name + ", volunteer_national_id="
				+ volunteer_national_id + ", volunteer_origin="
				+ volunteer_origin + ", volunteer_birthday="
				+ volunteer_birthday + ", volunteer_idcard_id="
				+ volunteer_idcard_id + ", volunteer_idcard_detail="
				+ volunteer_idcard_detail + ", volunteer_political_id="
				+ volunteer_political_id + ", volunteer_volk_id="
				+ volunteer_volk_id + ", volunteer_tele=" + volunteer_tele
				+ ", volunteer_qq=" + volunteer_qq + ", volunteer_wb="
				+ volunteer_wb + ", volunteer_detail_addr="
				+ volunteer_detail_addr + ", volunteer_job_id="
				+ volunteer_job_id + ", volunteer_student=" + volunteer_student
				+ ", volunteer_student_id=" + volunteer_student_id
				+ ", volunteer_graduation_date=" + volunteer_graduation_date
				+ ", volunteer_edu_id=" + volunteer_edu_id
				+ ", volunteer_school=" + volunteer_school
				+ ", volunteer_service_cate=" + volunteer_service_cate
				+ ", volunteer_cate=" + volunteer_cate
				+ ", volunteer_skill_id=" + volunteer_skill_id
				+ ", act_start=" + act_start + "]";
	}
	
	
	
}
