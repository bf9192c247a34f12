/*
 * Holds one page of member data: an int total, a result string and a list of RowsBean entries,
 * each a reduced volunteer record with int credits and start values. The outer bean only stores
 * and returns these. It does not keep Total equal to the list size, and getRows hands back the
 * same list it was given.
 */
package com.bratato.bean;

import java.util.List;

public class OrgMembersBean {


	/**
	 * The capitalised field names differ from the property names total and rows implied by the
	 * accessors, so field-based and accessor-based mapping see different keys.
	 */
	private int Total;
	private String result;
	private List<RowsBean> Rows;
	public int getTotal() {
		return Total;
	}
	public void setTotal(int total) {
		Total = total;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public List<RowsBean> getRows() {
		return Rows;
	}
	public void setRows(List<RowsBean> rows) {
		Rows = rows;
	}
	
	public static class RowsBean {

		private String id;
		private String volunteer_nick_name;
		/**
		 * Unlike the String fields, these ints default to 0 when unset, so 0 cannot tell a missing
		 * value from a zero.
		 */
		private int volunteer_start;
		private String volunteer_servtime;
		private String volunteer_icon;
		private int volunteer_credits;
		private int volunteer_credits_activity;


		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getVolunteer_nick_name() {
			return volunteer_nick_name;
		}

		public void setVolunteer_nick_name(String volunteer_nick_name) {
			this.volunteer_nick_name = volunteer_nick_name;
		}

		public int getVolunteer_start() {
			return volunteer_start;
		}

		public void setVolunteer_start(int volunteer_start) {
			this.volunteer_start = volunteer_start;
		}

		public String getVolunteer_servtime() {
			return volunteer_servtime;
		}

		public void setVolunteer_servtime(String volunteer_servtime) {
			this.volunteer_servtime = volunteer_servtime;
		}

		public String getVolunteer_icon() {
			return volunteer_icon;
		}

		public void setVolunteer_icon(String volunteer_icon) {
			this.volunteer_icon = volunteer_icon;
		}

		public int getVolunteer_credits() {
			return volunteer_credits;
		}

		public void setVolunteer_credits(int volunteer_credits) {
			this.volunteer_credits = volunteer_credits;
		}

		public int getVolunteer_credits_activity() {
			return volunteer_credits_activity;
		}

		public void setVolunteer_credits_activity(int volunteer_credits_activity) {
			this.volunteer_credits_activity = volunteer_credits_activity;
		}
	}
}
