/*
 * Names HTTP status 404 as a constant.
 */
package com.solbebex.user_Nb4D15.api;

public class HttpResponseCode {

	public static final int NOT_FOUND = 404;
}
