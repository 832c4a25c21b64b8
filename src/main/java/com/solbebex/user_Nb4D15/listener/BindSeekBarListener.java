/*
 * Declares an interface with no methods; implementing it requires nothing.
 */
package com.solbebex.user_Nb4D15.listener;

public interface BindSeekBarListener {
}
