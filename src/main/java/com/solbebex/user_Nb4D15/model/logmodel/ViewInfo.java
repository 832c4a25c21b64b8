/*
 * Holds a single int count, 0 until set, with a getter and setter.
 */
package com.solbebex.user_Nb4D15.model.logmodel;

public class ViewInfo
{
	public ViewInfo()
	{

	}

	private int count;

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}
}
