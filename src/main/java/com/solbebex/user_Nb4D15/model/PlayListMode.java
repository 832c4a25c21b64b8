/*
 * Three playlist modes, each carrying a fixed int, 0 to 2, returned by getValue.
 */
package com.solbebex.user_Nb4D15.model;

public enum PlayListMode {

	MODE_CYCLE(0), MODE_WIFI(1), MODE_CLOSE(2);
	private int value = 0;

	private PlayListMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
