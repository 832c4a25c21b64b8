/*
 * A mutable holder for a tag, position, scrolling flag, width factor and offset.
 */
package com.solbebex.user_Nb4D15.widget;

class ItemInfo {
	Object tag;
	int position;
	boolean scrolling;
	float widthFactor;
	float offset;
}
