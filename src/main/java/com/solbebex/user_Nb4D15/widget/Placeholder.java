/*
 * An interface with no members, declaring neither methods nor constants.
 */
package com.solbebex.user_Nb4D15.widget;

interface Placeholder {
}
