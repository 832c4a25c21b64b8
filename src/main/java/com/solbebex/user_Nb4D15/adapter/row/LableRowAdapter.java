/*
 * Declares an empty label row adapter with an empty static ViewHolder.
 */
package com.solbebex.user_Nb4D15.adapter.row;

public class LableRowAdapter
{

    public LableRowAdapter()
    {
    }

    public static class ViewHolder
    {
    }
}
