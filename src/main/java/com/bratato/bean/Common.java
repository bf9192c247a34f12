/*
 * Collects shared descriptive fields: a thumbnail path, region and organisation names and ids, an
 * institution id, creator and charge user ids, create and update times, and a status number. Every
 * field is public and the accessors add no logic, so writing a field directly has the same effect
 * as calling its setter.
 */
package com.bratato.bean;

public class Common {
	
	public String thumbPath;
	public String regionName;
	public String orgName;
	/**
	 * The int fields default to 0 when never set, so here a 0 cannot be told apart from an unset
	 * id or status.
	 */
	public int regonId;
	public int orgId;
	public int institution_id;
	public int createUserId;
	public int chargeUserId;
	/**
	 * Times are plain strings with no format applied.
	 */
	public String createTime;
	public String updateTime;
	public int stats;
	
	/**
	 * Prints all eleven fields; string fields that were never set show as null.
	 */
	@Override
	public String toString() {
		return "Common [thumbPath=" + thumbPath + ", regionName=" + regionName
				+ ", orgName=" + orgName + ", regonId=" + regonId + ", orgId="
				+ orgId + ", institution_id=" + institution_id
				+ ", createUserId=" + createUserId + ", chargeUserId="
				+ chargeUserId + ", createTime=" + createTime + ", updateTime="
				+ updateTime + ", stats=" + stats + "]";
	}
	public String getThumbPath() {
		return thumbPath;
	}
	
	public int getRegonId() {
		return regonId;
	}
	public int getOrgId() {
		return orgId;
	}
	public int getCreateUserId() {
		return createUserId;
	}
	public int getChargeUserId() {
		return chargeUserId;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public int getStats() {
		return stats;
	}
	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}
	public void setRegonId(int regonId) {
		this.regonId = regonId;
	}
	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public void setCreateUserId(int createUserId) {
		this.createUserId = createUserId;
	}
	public void setChargeUserId(int chargeUserId) {
		this.chargeUserId = chargeUserId;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setStats(int stats) {
		this.stats = stats;
	}
	public String getRegionName() {
		return regionName;
	}
	
	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
	public String getOrgName() {
		return orgName;
	}
	
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public int getInstitution_id() {
		return institution_id;
	}
	public void setInstitution_id(int institution_id) {
		this.institution_id = institution_id;
	}
	
}
