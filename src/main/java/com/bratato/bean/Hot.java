/*
 * Holds one display card for a popular item, with public fields, a full constructor and an empty
 * one. The getters for distinct, type and num turn the stored ints into display strings instead of
 * returning them.
 */
package com.bratato.bean;

public class Hot {
	/**
	 * The fields are public, so code can read the raw ints directly and skip the string-producing
	 * getters.
	 */
	public String thumbPath;//缩略图地址
	public String title;//标题
	public String content;// 内容
	public int distinct;//地区
	public int type;//类型
	public int num;//人数

	public Hot(String thumbPath, String title,String content,int distinct,int type,int num){
		this.thumbPath = thumbPath;
		this.title = title;
		this.content = content;
		this.distinct = distinct;
		this.type = type;
		this.num = num;
	}
	public Hot(){
		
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
	/**
	 * Converts by string concatenation, e.g. distinct 12 gives "12"; the setter still takes an
	 * int, so get and set use different types.
	 */
	public String getDistinct() {
		return ""+distinct;
	}
	public void setDistinct(int distinct) {
		this.distinct = distinct;
	}
	public String getType() {
		// Only type values 3 and 4 yield the fixed label; every other value, including the default
		// 0 left by the no-argument constructor, gives an empty string.
		if(type==3 || type==4){
			return "招募中";
		} else {
			return "";
		}
	}
	public void setType(int type){
		this.type = type;
	}
	public String getNum() {
		return "" + num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	



}
