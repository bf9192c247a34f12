/*
 * Pairs an organisation id with a free-text remark, both strings, with plain accessors and a
 * toString that prints the two values, nulls included.
 */
package com.bratato.bean;

public class ChargeOfRegionBean {
	
	private String charger_org_id;
	private String remark;
	@Override
	public String toString() {
		return "ChargeOfRegionBean [charger_org_id=" + charger_org_id
				+ ", remark=" + remark + "]";
	}
	public String getCharger_org_id() {
		return charger_org_id;
	}
	public void setCharger_org_id(String charger_org_id) {
		this.charger_org_id = charger_org_id;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	
	
}
