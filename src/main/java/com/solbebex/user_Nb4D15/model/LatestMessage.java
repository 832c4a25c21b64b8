/*
 * Holds the content, icon and type strings of a latest message, with plain getters and setters and
 * no parsing or checks.
 */
package com.solbebex.user_Nb4D15.model;

public class LatestMessage {
	private String content;
	private String icon;
	private String type;

	public String getContent() {
		return content;
	}

	public String getIcon() {
		return icon;
	}

	public String getType() {
		return type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setType(String type) {
		this.type = type;
	}

}
