/*
 * Empty class with only a no-argument constructor; it holds no state.
 */
package com.solbebex.user_Nb4D15.model.logmodel;

public class ViewControllers
{
	public ViewControllers()
	{

	}
}
