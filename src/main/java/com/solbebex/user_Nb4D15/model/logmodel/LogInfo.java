/*
 * Collects device and app details, a list of session records and optional log text, and turns them
 * into a JSON string. toJson gets the mapper that CustomObjectMapper returns for the app context,
 * registers a module that binds LogInfoSerializer to LogInfo, and writes this object, so the
 * serializer decides which fields appear. Any serialization failure is printed and makes toJson
 * return null.
 */
package com.solbebex.user_Nb4D15.model.logmodel;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.service.CustomObjectMapper;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.util.List;

public class LogInfo
{

	/**
	 * Untyped list; LogInfoSerializer hands it to the generator, so its elements are written by
	 * the mapper.
	 */
	private List sessions;
	private String model;
	private String deviceId;
	private String platform;
	private String systemVer;
	private String channel;
	private String appVer;
	private String apiVer;
	/**
	 * crash and the three log strings after it are optional in the output: the serializer drops
	 * any that is null or empty.
	 */
	private String crash;
	private String thirdPartyServiceInformation;
	private String commonLog;
	private String audioLog;

	public LogInfo()
	{
	}

	/**
	 * The module is registered on each call before writing; without it the mapper would not use
	 * LogInfoSerializer for LogInfo.
	 */
	public String toJson()
	{
		String str = null;
		try
		{
			ObjectMapper mapper = CustomObjectMapper.getMapper(AppContext.getContext());
			SimpleModule module = new SimpleModule("LogModule", new Version(1, 0, 0, null));
			module.addSerializer(LogInfo.class, new LogInfoSerializer());
			mapper.registerModule(module);
			str = mapper.writeValueAsString(this);
		} catch (JsonGenerationException e)
		{
			// None of the three catches rethrows; each prints and falls through, so str stays null
			// and callers must handle a null result.
			e.printStackTrace();
		} catch (JsonMappingException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return str;
	}

	public String getApiVer()
	{
		return apiVer;
	}

	public String getAppVer()
	{
		return appVer;
	}

	public String getAudioLog()
	{
		return audioLog;
	}

	public String getChannel()
	{
		return channel;
	}

	public String getCommonLog()
	{
		return commonLog;
	}

	public String getCrash()
	{
		return crash;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public String getModel()
	{
		return model;
	}

	public String getPlatform()
	{
		return platform;
	}

	public List getSessions()
	{
		return sessions;
	}

	public String getSystemVer()
	{
		return systemVer;
	}

	public String getThirdPartyServiceInformation()
	{
		return thirdPartyServiceInformation;
	}

	public void setApiVer(String apiVer)
	{
		this.apiVer = apiVer;
	}

	public void setAppVer(String appVer)
	{
		this.appVer = appVer;
	}

	public void setAudioLog(String audioLog)
	{
		this.audioLog = audioLog;
	}

	public void setChannel(String channel)
	{
		this.channel = channel;
	}

	public void setCommonLog(String commonLog)
	{
		this.commonLog = commonLog;
	}

	public void setCrash(String crash)
	{
		this.crash = crash;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public void setPlatform(String platform)
	{
		this.platform = platform;
	}

	public void setSessions(List sessions)
	{
		this.sessions = sessions;
	}

	public void setSystemVer(String systemVer)
	{
		this.systemVer = systemVer;
	}

	public void setThirdPartyServiceInformation(String thirdPartyServiceInformation)
	{
		this.thirdPartyServiceInformation = thirdPartyServiceInformation;
	}

	/**
	 * Empty nested class with no members; serialization is done by LogInfoSerializer.
	 */
	public static class LogInfoJson
	{
	}
}
