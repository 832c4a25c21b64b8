/*
 * Declares an empty class with no fields or methods.
 */
package com.solbebex.user_Nb4D15;

public class Constants {

}
