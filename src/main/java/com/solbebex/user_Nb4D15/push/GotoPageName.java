/*
 * Lists the pages a push message can point to, each tied to an integer code returned by
 * getValue(): 1 to 26 in order, then SpecialTag 99 and OffLine 100000.
 */
package com.solbebex.user_Nb4D15.push;

public enum GotoPageName
{
	Timeline(1), Hot(2), Nearby(3), TagTimeline(4), InviteFriends(5), UserRecommend(6), UserRank(7), Message(8), PrivateMessage(
			9), Profile(10), Post(11), Setting(12), Following(13), Follower(14), ConnectUserRecommend(15), EmbedUrl(16), DailySpank(
			17), ImpDiag(18), 
			
			HotFeed(19), 
			
			GeneralUserList(20),
			
			Album(21),
			
			History(22),
			
			Playlist(23),
			
			MyFavorPosts(24),
			
			MyFavorAlbums(25),
			
			MyAlbums(26),
			
			SpecialTag(99),
			
			OffLine(100000);
	private int	value	= 0;

	private GotoPageName(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
}
