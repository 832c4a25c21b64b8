/*
 * Bean for one media category's results: a success count, a list of failed images, a list of time
 * slots and a total time kept as a string. totalTimeSpent starts as "0.00" rather than null, so an
 * unset value still reads as a formatted number, while both lists start null.
 */
package com.solbebex.user_Nb4D15.model.logmodel;

import java.util.List;

public class MediaInfo
{
	private String totalTimeSpent="0.00";
	private int totalSuccessCount;
	private List failedImages;
	private List timeSlots;

	public List getFailedImages()
	{
		return failedImages;
	}

	public List getTimeSlots()
	{
		return timeSlots;
	}

	public int getTotalSuccessCount()
	{
		return totalSuccessCount;
	}

	public String getTotalTimeSpent()
	{
		return totalTimeSpent;
	}

	public void setFailedImages(List failedImages)
	{
		this.failedImages = failedImages;
	}

	public void setTimeSlots(List timeSlots)
	{
		this.timeSlots = timeSlots;
	}

	public void setTotalSuccessCount(int totalSuccessCount)
	{
		this.totalSuccessCount = totalSuccessCount;
	}

	public void setTotalTimeSpent(String totalTimeSpent)
	{
		this.totalTimeSpent = totalTimeSpent;
	}
}
