/*
 * start, end and count are independent ints with no checks between them; all begin at 0 and change
 * only through the setters.
 */
package com.solbebex.user_Nb4D15.model.logmodel;

public class TimeSlotInfo
{
	private int count;
	private int end;
	private int start;

	public int getCount()
	{
		return count;
	}

	public int getEnd()
	{
		return end;
	}

	public int getStart()
	{
		return start;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setEnd(int end)
	{
		this.end = end;
	}

	public void setStart(int start)
	{
		this.start = start;
	}
}
