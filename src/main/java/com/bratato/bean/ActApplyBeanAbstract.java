/*
 * Minimal application summary: an id and the volunteer's service time, both strings, with getters,
 * setters and a logging toString.
 */
package com.bratato.bean;

public class ActApplyBeanAbstract  {
	private String  id ;
	private String  act_serv_time;    //志愿者服务时间
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAct_serv_time() {
		return act_serv_time;
	}
	public void setAct_serv_time(String act_serv_time) {
		this.act_serv_time = act_serv_time;
	}
	@Override
	public String toString() {
		return "ActApplyBeanAbstract [id=" + id + ", act_serv_time="
				+ act_serv_time + "]";
	}
}
