/*
 * Serializable holder for a push's message text, title, icon string and an active flag, with plain
 * accessors.
 */
package com.solbebex.user_Nb4D15.model;

import java.io.Serializable;

public class PushParam implements Serializable {

	private String appmsg;

	private String apptitle;

	private String icon;

	/**
	 * Defaults to false until setActive is called.
	 */
	private boolean active;

	public boolean getActive() {
		return active;
	}

	public String getAppmsg() {
		return appmsg;
	}

	public String getApptitle() {
		return apptitle;
	}

	public String getIcon() {
		return icon;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setAppmsg(String appmsg) {
		this.appmsg = appmsg;
	}

	public void setApptitle(String apptitle) {
		this.apptitle = apptitle;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

}
