package com.solbebex.user_Nb4D15.model;

/**
 * Empty class with no fields or methods.
 */
public class PListInfo$listJson {
}
