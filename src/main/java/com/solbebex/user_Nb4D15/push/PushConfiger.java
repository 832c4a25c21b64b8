/*
 * Declares an empty class in the push package with no members.
 */
package com.solbebex.user_Nb4D15.push;

public class PushConfiger {
}
