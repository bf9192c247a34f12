/*
 * Holds one help entry with its author, text, counts, status, voice and picture data, and
 * volunteer ids. All fields are public, and most accessors store and return them unchanged. The
 * exceptions are getGood and getReplay, which return the counts as strings, and getStats, which
 * turns the status number into a label. Two setVoice overloads write different fields, and the
 * argument type picks which one.
 */
package com.bratato.bean;

import java.util.ArrayList;

/**
 * 求助
 * 
 * 
 */
public class Help {

	public String from_volunteer_id;
	public String to_volunteer_id;
	/**
	 * isVoice is read through isVoice() and written by setVoice(boolean), while the voice string
	 * uses setVoice(String), so passing a boolean or a String decides which field changes.
	 */
	public boolean isVoice;
	public int id;
	public String volunteer_name;
	public String volunteer_nick_name;
	public User user;
	public String title;
	public String content;
	public String date;
	public int good; //点赞数
	public int replay; //回复数
	public int stats;
	public int type; //求助、回复
	public String voice; //声音
	public String thumbPath; //图片
	/**
	 * getPicList returns this list itself, so a caller's edits change the bean's list; it is null
	 * until set.
	 */
	public ArrayList<String> picList;
	public String voice_path_local;
	public int position;
	public String act_title_id;
	
	
	
	public String getVolunteer_nick_name() {
		return volunteer_nick_name;
	}

	public void setVolunteer_nick_name(String volunteer_nick_name) {
		this.volunteer_nick_name = volunteer_nick_name;
	}

	public String getTo_volunteer_id() {
		return to_volunteer_id;
	}

	public void setTo_volunteer_id(String to_volunteer_id) {
		this.to_volunteer_id = to_volunteer_id;
	}

	public String getAct_title_id() {
		return act_title_id;
	}

	public void setAct_title_id(String act_title_id) {
		this.act_title_id = act_title_id;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getVoice_path_local() {
		return voice_path_local;
	}

	public void setVoice_path_local(String voice_path_local) {
		this.voice_path_local = voice_path_local;
	}

	public String getVolunteer_name() {
		return volunteer_name;
	}

	public void setVolunteer_name(String volunteer_name) {
		this.volunteer_name = volunteer_name;
	}

	public ArrayList<String> getPicList() {
		return picList;
	}

	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public Help(){}
	
	/**
	 * Fills nine fields from its arguments. The ids, volunteer names, voice fields, picList,
	 * position and act_title_id keep their defaults: null for references, and 0 or false for
	 * primitives.
	 */
	public Help(User user, String thumbPath, String title, String content,
			String date, int good, int replay, int stats, int type) {
		super();
		this.user = user;
		this.thumbPath = thumbPath;
		this.title = title;
		this.content = content;
		this.date = date;
		this.good = good;
		this.replay = replay;
		this.stats = stats;
		this.type = type;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Returns the count as text by string concatenation, so good 12 gives "12", while setGood
	 * still takes an int.
	 */
	public String getGood() {
		return good+"";
	}

	public void setGood(int good) {
		this.good = good;
	}

	public String getReplay() {
		return replay+"";
	}

	public void setReplay(int replay) {
		this.replay = replay;
	}

	/**
	 * Maps 0, 1 and 2 to three status labels. Any other number, for example 3 or -1, matches no
	 * case, leaves s empty and returns an empty string. setStats stores only the raw int.
	 */
	public String getStats() {
		String s = "";
		switch (stats) {
		case 0:
			s = "等待回复";
			break;
		case 1:
			s = "已通过";
			break;
		case 2:
			s = "未通过";
			break;
		}
		return s;
	}

	public int getType() {
		return type;
	}

	public void setStats(int stats) {
		this.stats = stats;
	}

	public void setType(int type) {
		this.type = type;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public boolean isVoice() {
		return isVoice;
	}

	public void setVoice(boolean isVoice) {
		this.isVoice = isVoice;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom_volunteer_id() {
		return from_volunteer_id;
	}

	public void setFrom_volunteer_id(String from_volunteer_id) {
		this.from_volunteer_id = from_volunteer_id;
	}

	/**
	 * Prints good, replay and stats as raw ints, not the text from getGood, getReplay or getStats.
	 */
	@Override
	public String toString() {
		return "Help [from_volunteer_id=" + from_volunteer_id
				+ ", to_volunteer_id=" + to_volunteer_id + ", isVoice="
				+ isVoice + ", id=" + id + ", volunteer_name=" + volunteer_name
				+ ", user=" + user + ", title=" + title + ", content="
				+ content + ", date=" + date + ", good=" + good + ", replay="
				+ replay + ", stats=" + stats + ", type=" + type + ", voice="
				+ voice + ", thumbPath=" + thumbPath + ", picList=" + picList
				+ ", voice_path_local=" + voice_path_local + ", position="
				+ position + ", act_title_id=" + act_title_id + "]";
	}
}
