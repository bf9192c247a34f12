/*
 * Holds one skill record as strings: its own id, a parent id in skill_pid, a region id, a leaf
 * marker, name, description, creator, timestamps and a status. The class only stores and returns
 * these values. It does not build a tree from skill_pid or interpret skill_isleaf, so any parent
 * or leaf logic lives in the code that reads it.
 */
package com.bratato.bean;

public class ActServeSkillBean {
	
	private String id;
	private String skill_pid;
	/**
	 * The accessors follow this field's spelling exactly, getSkil_region_id and setSkil_region_id,
	 * so callers must use that name.
	 */
	private String skil_region_id;
	/**
	 * Stored as a string, not a boolean, so whatever text is set comes back unchanged.
	 */
	private String skill_isleaf;
	private String skill_name;
	private String skill_desc;
	private String skill_create_user_id;
	private String skill_create_time;
	private String skill_update_time;
	private String status;
	/**
	 * Defined before the accessors, it prints all ten fields on one line, with null shown as the
	 * word null.
	 */
	@Override
	public String toString() {
		return "ActServeSkillBean [id=" + id + ", skill_pid=" + skill_pid
				+ ", skil_region_id=" + skil_region_id + ", skill_isleaf="
				+ skill_isleaf + ", skill_name=" + skill_name
				+ ", skill_desc=" + skill_desc + ", skill_create_user_id="
				+ skill_create_user_id + ", skill_create_time="
				+ skill_create_time + ", skill_update_time="
				+ skill_update_time + ", status=" + status + "]";
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSkill_pid() {
		return skill_pid;
	}
	public void setSkill_pid(String skill_pid) {
		this.skill_pid = skill_pid;
	}
	public String getSkil_region_id() {
		return skil_region_id;
	}
	public void setSkil_region_id(String skil_region_id) {
		this.skil_region_id = skil_region_id;
	}
	public String getSkill_isleaf() {
		return skill_isleaf;
	}
	public void setSkill_isleaf(String skill_isleaf) {
		this.skill_isleaf = skill_isleaf;
	}
	public String getSkill_name() {
		return skill_name;
	}
	public void setSkill_name(String skill_name) {
		this.skill_name = skill_name;
	}
	public String getSkill_desc() {
		return skill_desc;
	}
	public void setSkill_desc(String skill_desc) {
		this.skill_desc = skill_desc;
	}
	public String getSkill_create_user_id() {
		return skill_create_user_id;
	}
	public void setSkill_create_user_id(String skill_create_user_id) {
		this.skill_create_user_id = skill_create_user_id;
	}
	public String getSkill_create_time() {
		return skill_create_time;
	}
	public void setSkill_create_time(String skill_create_time) {
		this.skill_create_time = skill_create_time;
	}
	public String getSkill_update_time() {
		return skill_update_time;
	}
	public void setSkill_update_time(String skill_update_time) {
		this.skill_update_time = skill_update_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
