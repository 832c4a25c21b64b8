/*
 * Lists the push message types; each constant carries a string equal to its own name, returned by
 * getValue().
 */
package com.solbebex.user_Nb4D15.push;

public enum PushType
{
	Like("Like"), Comment("Comment"), At("At"), Show("Show"), FollowSuggest("FollowSuggest"), Recommend("Recommend"), Timeline(
			"Timeline"), Tag("Tag"), Following("Following"), PrivateMessage("PrivateMessage"), GotoPage(
			"GotoPage"), ClearCache("ClearCache");
	private String	value	= "";

	private PushType(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}
