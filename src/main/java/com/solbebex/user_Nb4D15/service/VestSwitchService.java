/*
 * On its worker thread, requests the "extra/vestswitch" API once per intent and stores the boolean
 * "show" flag from the reply in Preferences. Any failure is caught, and the stored flag then stays
 * as it was.
 */
package com.solbebex.user_Nb4D15.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.Preferences;
import com.solbebex.user_Nb4D15.api.ApiHttpClient;
import com.solbebex.user_Nb4D15.api.ApiUrlHelper;
import com.solbebex.user_Nb4D15.api.RequestParams;
import com.solbebex.user_Nb4D15.utils.Log;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.FileNotFoundException;

/**
 * 请求判断是否需要隐藏vest相关内容
 * 
 */
public class VestSwitchService extends IntentService {

	/**
	 * Used both as the worker thread name passed to IntentService and as the log tag.
	 */
	private static String TAG="VestswitchService";
	
	public VestSwitchService() {
		super(TAG);
	}

	private static void requestVestSwitch(){
		try {
			RequestParams params=new RequestParams();
			HttpResponse httpResponse=ApiHttpClient.getInstance(AppContext.getContext()).request(ApiUrlHelper.buildUrl("extra/vestswitch"), params);
			if (httpResponse != null) {
				HttpEntity entity = httpResponse.getEntity();
				// The body is read into a string first, then the entity is consumed to release the
				// connection.
				String jsontext = EntityUtils.toString(entity);
				EntityUtils.consume(entity);
				Log.debug(TAG, jsontext);
				
				if (!TextUtils.isEmpty(jsontext)) {
					JsonFactory factory = new JsonFactory();
					JsonParser jsonParser = factory.createJsonParser(jsontext);
					CustomObjectMapper mapper = CustomObjectMapper
							.getMapper(AppContext.getContext());
					JsonNode infoNode = mapper.readValue(jsonParser,
							JsonNode.class);
					// The reply is expected to look like {"response": {"show": true}}. Without
					// "response", nothing is stored.
					JsonNode response = infoNode
							.get("response");

					if (response != null) {
						// A missing "show" makes get return null, and the resulting exception is
						// caught below. asBoolean also converts non-boolean nodes, so a numeric 1
						// counts as true.
						boolean show=response.get("show").asBoolean();
						Log.debug(TAG, "show==="+show);
						Preferences.getInstance(AppContext.getContext()).setVestSwitchIsShow(show);
					}
				}
			}
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			// Any other failure is printed, and the preference keeps its previous value.
			e.printStackTrace();
		}
	}
	

	@Override
	protected void onHandleIntent(Intent intent) {
		requestVestSwitch();
	}

}
