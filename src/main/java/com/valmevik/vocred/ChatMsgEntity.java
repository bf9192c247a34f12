package com.valmevik.vocred;

/**
 * One entry of a help request being composed: either typed text, or a recorded voice file
 * (text then holds the file name, time its length in seconds).
 */
public class ChatMsgEntity {

	private String text;
	private int time;
	/**
	 * Decides how text is read: as the typed message when false, as the voice file name when true.
	 */
	private boolean isVoice;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public boolean isVoice() {
		return isVoice;
	}

	public void setVoice(boolean isVoice) {
		this.isVoice = isVoice;
	}
}
