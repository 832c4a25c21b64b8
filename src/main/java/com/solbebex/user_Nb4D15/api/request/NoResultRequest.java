/*
 * An empty class with no members or behaviour of its own.
 */
package com.solbebex.user_Nb4D15.api.request;

public class NoResultRequest {
}
