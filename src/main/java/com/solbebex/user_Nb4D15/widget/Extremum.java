/*
 * An enum of the two extremes, MIN and MAX, with no other state.
 */
package com.solbebex.user_Nb4D15.widget;

enum Extremum {
	MIN, MAX;
}
