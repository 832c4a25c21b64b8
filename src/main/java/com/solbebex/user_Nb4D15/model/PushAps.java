/*
 * Serializable holder for two push text values, alert and badge, both kept as strings.
 */
package com.solbebex.user_Nb4D15.model;

import java.io.Serializable;

public class PushAps implements Serializable {

	private String alert;

	private String badge;

	public String getAlert() {
		return alert;
	}

	public String getBadge() {
		return badge;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

}
