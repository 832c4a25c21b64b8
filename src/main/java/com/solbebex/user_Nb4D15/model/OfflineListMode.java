/*
 * Three offline list modes, each mapped by getValue to its integer code 0, 1 or 2.
 */
package com.solbebex.user_Nb4D15.model;

public enum OfflineListMode {
	MODE_CYCLE(0), MODE_WIFI(1), MODE_CLOSE(2);
	private int value = 0;

	private OfflineListMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
