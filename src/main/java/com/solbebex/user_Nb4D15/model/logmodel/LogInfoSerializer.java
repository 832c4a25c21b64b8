/*
 * Writes a LogInfo as one JSON object and is used by LogInfo.toJson, which registers it with the
 * mapper. The seven device and version strings and the sessions list are written on every call,
 * while four text fields are dropped whenever TextUtils.isEmpty reports them null or empty.
 */
package com.solbebex.user_Nb4D15.model.logmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Package-private, so only code in this package, such as LogInfo.toJson, can create it.
 */
class LogInfoSerializer extends JsonSerializer
{


	public void writeLogInfo(LogInfo value, JsonGenerator jgen, SerializerProvider provider) throws IOException
	{
		jgen.writeStartObject();
		jgen.writeStringField("model", value.getModel());
		jgen.writeStringField("systemVer", value.getSystemVer());
		jgen.writeStringField("channel", value.getChannel());
		jgen.writeStringField("appVer", value.getAppVer());
		jgen.writeStringField("platform", value.getPlatform());
		jgen.writeStringField("deviceId", value.getDeviceId());
		jgen.writeStringField("apiVer", value.getApiVer());
		// sessions goes through writeObjectField, so its entries are serialized by the generator's
		// codec rather than here.
		jgen.writeObjectField("sessions", value.getSessions());
		// optional fields are only written when present
		if (!TextUtils.isEmpty(value.getCrash()))
		{
			jgen.writeStringField("crash", value.getCrash());
		}
		if (!TextUtils.isEmpty(value.getThirdPartyServiceInformation()))
		{
			jgen.writeStringField("thirdPartyServiceInformation", value.getThirdPartyServiceInformation());
		}
		if (!TextUtils.isEmpty(value.getCommonLog()))
		{
			jgen.writeStringField("commonLog", value.getCommonLog());
		}
		if (!TextUtils.isEmpty(value.getAudioLog()))
		{
			jgen.writeStringField("audioLog", value.getAudioLog());
		}
		jgen.writeEndObject();
	}

	@Override
	public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException
	{
		// Casts without a check; a value that is not a LogInfo raises ClassCastException.
		writeLogInfo((LogInfo) value, jgen, provider);
	}


}
