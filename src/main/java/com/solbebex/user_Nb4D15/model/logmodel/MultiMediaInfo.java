/*
 * Groups four MediaInfo records, one for each pairing of audio or image with wifi or not wifi,
 * each with a getter and setter. All four start null and the constructor sets nothing, so callers
 * must create and set each one they need.
 */
package com.solbebex.user_Nb4D15.model.logmodel;

public class MultiMediaInfo
{
	private MediaInfo audio_wifi;
	private MediaInfo audio_notwifi;
	private MediaInfo image_wifi;
	private MediaInfo image_notwifi;

	public MultiMediaInfo()
	{
	}

	public MediaInfo getAudio_notwifi()
	{
		return audio_notwifi;
	}

	public MediaInfo getAudio_wifi()
	{
		return audio_wifi;
	}

	public MediaInfo getImage_notwifi()
	{
		return image_notwifi;
	}

	public MediaInfo getImage_wifi()
	{
		return image_wifi;
	}

	public void setAudio_notwifi(MediaInfo audio_notwifi)
	{
		this.audio_notwifi = audio_notwifi;
	}

	public void setAudio_wifi(MediaInfo audio_wifi)
	{
		this.audio_wifi = audio_wifi;
	}

	public void setImage_notwifi(MediaInfo image_notwifi)
	{
		this.image_notwifi = image_notwifi;
	}

	public void setImage_wifi(MediaInfo image_wifi)
	{
		this.image_wifi = image_wifi;
	}
}
