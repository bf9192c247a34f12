package com.bratato.bean;

/**
 * One part of a help request's ask_help_content JSON array:
 * {"ask_help_type":"0|1|2","ask_content":"..."}, type 0 text, 1 voice url, 2 image url.
 */
public class HelpAskType {

	/**
	 * The type code is text, so compare it as the strings "0", "1" or "2".
	 */
	private String ask_help_type;
	/**
	 * Plain text for type 0, a url for types 1 and 2.
	 */
	private String ask_content;

	public String getAsk_help_type() {
		return ask_help_type;
	}

	public void setAsk_help_type(String ask_help_type) {
		this.ask_help_type = ask_help_type;
	}

	public String getAsk_content() {
		return ask_content;
	}

	public void setAsk_content(String ask_content) {
		this.ask_content = ask_content;
	}

	@Override
	public String toString() {
		return "HelpAskType [ask_help_type=" + ask_help_type + ", ask_content=" + ask_content + "]";
	}
}
