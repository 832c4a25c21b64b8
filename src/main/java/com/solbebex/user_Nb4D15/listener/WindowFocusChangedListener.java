/*
 * An empty class that extends nothing and implements no listener interface.
 */
package com.solbebex.user_Nb4D15.listener;

public class WindowFocusChangedListener {
}
