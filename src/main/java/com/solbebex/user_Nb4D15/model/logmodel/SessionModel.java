/*
 * Bean for one session's data: a statistics list, a HashMap under viewControllers, a CountInfo and
 * a MultiMediaInfo. Every field starts null and changes only through its setter, which stores the
 * given list, map or object reference itself.
 */
package com.solbebex.user_Nb4D15.model.logmodel;

import java.util.HashMap;
import java.util.List;

public class SessionModel
{
	public SessionModel()
	{

	}

	private List statistics;
	private HashMap viewControllers;
	private CountInfo countInfo;
	private MultiMediaInfo multiMedia;

	public CountInfo getCountInfo() {
		return countInfo;
	}

	public MultiMediaInfo getMultiMedia() {
		return multiMedia;
	}

	public List getStatistics() {
		return statistics;
	}

	public HashMap getViewControllers() {
		return viewControllers;
	}

	public void setCountInfo(CountInfo countInfo) {
		this.countInfo = countInfo;
	}

	public void setMultiMedia(MultiMediaInfo multiMedia) {
		this.multiMedia = multiMedia;
	}

	public void setStatistics(List statistics) {
		this.statistics = statistics;
	}

	public void setViewControllers(HashMap viewControllers) {
		this.viewControllers = viewControllers;
	}

}
