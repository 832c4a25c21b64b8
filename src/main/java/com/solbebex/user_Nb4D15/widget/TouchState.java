/*
 * Two touch states: settled or scrolling.
 */
package com.solbebex.user_Nb4D15.widget;

enum TouchState {
	TOUCH_STATE_SETTLED, TOUCH_STATE_SCROLLING;
}
