package com.solbebex.user_Nb4D15.adapter.row;

/**
 * Empty class with no fields or methods.
 */
public class LableRowAdapter$ViewHolder
{
}
