/*
 * Holds one forum post's author thumbnail, name, publish time, text, comment count and
 * prefectCount. Values are set only through setters; the class has no getters.
 */
package com.bratato.bean;

/**
 * A forum post as built for the collection screen.
 */
public class BbsMsg {

	private String userThumb;
	private String userName;
	private String publishTime;
	private String content;
	private int commentCount;
	private int prefectCount;

	public void setUserThumb(String userThumb) {
		this.userThumb = userThumb;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setPrefectCount(int prefectCount) {
		this.prefectCount = prefectCount;
	}
}
