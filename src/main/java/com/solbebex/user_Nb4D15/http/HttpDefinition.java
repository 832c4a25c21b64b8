/*
 * Declares an empty public class with no fields, constants or methods.
 */
package com.solbebex.user_Nb4D15.http;

public class HttpDefinition {
}
