/*
 * Mutable bean of eight int counters, each with only a getter and setter and no other logic. All
 * start at 0, nothing here checks for negatives or overflow, and setting one counter never changes
 * another. SessionModel holds one instance as its countInfo.
 */
package com.solbebex.user_Nb4D15.model.logmodel;

public class CountInfo
{
	private int shareWechatFriendsBeginCount;
	private int shareWechatMomentsBeginCount;
	private int shareSMSBeginCount;
	/**
	 * Stored independently of audioPicCountPublish; the class does not tie the published count to
	 * the selected count.
	 */
	private int audioPicCountSelect;
	private int audioPicCountPublish;//发布图片
	/**
	 * inviteSMSBeginCount and inviteSMSUserCount are separate values; setting one leaves the other
	 * as it was.
	 */
	private int inviteSMSBeginCount;
	private int inviteSMSUserCount;
	private int inviteWechatFriendsBeginCount;

	public int getAudioPicCountPublish()
	{
		return audioPicCountPublish;
	}

	public int getAudioPicCountSelect()
	{
		return audioPicCountSelect;
	}

	public int getInviteSMSBeginCount()
	{
		return inviteSMSBeginCount;
	}

	public int getInviteSMSUserCount()
	{
		return inviteSMSUserCount;
	}

	public int getInviteWechatFriendsBeginCount()
	{
		return inviteWechatFriendsBeginCount;
	}

	public int getShareSMSBeginCount()
	{
		return shareSMSBeginCount;
	}

	public int getShareWechatFriendsBeginCount()
	{
		return shareWechatFriendsBeginCount;
	}

	public int getShareWechatMomentsBeginCount()
	{
		return shareWechatMomentsBeginCount;
	}

	public void setAudioPicCountPublish(int audioPicCountPublish)
	{
		this.audioPicCountPublish = audioPicCountPublish;
	}

	public void setAudioPicCountSelect(int audioPicCountSelect)
	{
		this.audioPicCountSelect = audioPicCountSelect;
	}

	public void setInviteSMSBeginCount(int inviteSMSBeginCount)
	{
		this.inviteSMSBeginCount = inviteSMSBeginCount;
	}

	public void setInviteSMSUserCount(int inviteSMSUserCount)
	{
		this.inviteSMSUserCount = inviteSMSUserCount;
	}

	public void setInviteWechatFriendsBeginCount(int inviteWechatFriendsBeginCount)
	{
		this.inviteWechatFriendsBeginCount = inviteWechatFriendsBeginCount;
	}

	public void setShareSMSBeginCount(int shareSMSBeginCount)
	{
		this.shareSMSBeginCount = shareSMSBeginCount;
	}

	public void setShareWechatFriendsBeginCount(int shareWechatFriendsBeginCount)
	{
		this.shareWechatFriendsBeginCount = shareWechatFriendsBeginCount;
	}

	public void setShareWechatMomentsBeginCount(int shareWechatMomentsBeginCount)
	{
		this.shareWechatMomentsBeginCount = shareWechatMomentsBeginCount;
	}
}
