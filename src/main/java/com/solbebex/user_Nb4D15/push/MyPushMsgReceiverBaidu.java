/*
 * Receives broadcasts from the Baidu push service and dispatches push messages meant for this app
 * version. For a MESSAGE broadcast it parses the message_string extra into a PushInfo through
 * PushService. It keeps the message only if one of its version regular expressions is found in the
 * app version, and hands it to PushService.handlePush when its type is non-empty. A RECEIVE
 * broadcast carries a JSON reply whose response_params fields are read, with parse errors printed.
 */
package com.solbebex.user_Nb4D15.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solbebex.user_Nb4D15.model.DeviceInfo;
import com.solbebex.user_Nb4D15.model.PushInfo;
import com.solbebex.user_Nb4D15.service.PushService;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMsgReceiverBaidu extends BroadcastReceiver
{
	public static final String	TAG	= MyPushMsgReceiverBaidu.class.getSimpleName();

	@Override
	public void onReceive(final Context context, Intent intent)
	{
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE"))
		{
			String message = intent.getExtras().getString("message_string");
			PushInfo pi = PushService.getService(context).parsePushInfo(message);

			if (pi != null)
			{

				boolean show = false;
				ArrayList<String> publicversion = pi.getVersion();
				// The last dot-separated part is dropped, e.g. "2.3.1" becomes "2.3"; a version
				// with no dot makes substring throw.
				String version = DeviceInfo.getInstance(context).appVersion.trim();
				version = version.substring(0, version.lastIndexOf("."));
				// the push is shown only if one of its version patterns matches the app version
				for (int i = 0; i < publicversion.size(); i++)
				{
					final String mPatternStr	= publicversion.get(i);
			        final Pattern mPattern = Pattern.compile(mPatternStr);
			        final Matcher mMatcher	= mPattern.matcher(version);
			        // find() matches anywhere in the string, so the pattern "2" also accepts
			        // "1.2"; an empty version list leaves show false.
			        if (mMatcher.find()) {
			        	show = true;
			        	break;
			        }
				}

				if (show)
				{
					if (!TextUtils.isEmpty(pi.getType()))
					{
						PushService.getService(context).handlePush(pi);
					}
				}
			}
		}
		else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE"))
		{
			String s = "";
			if (intent.getByteArrayExtra("content") != null)
			{
				// Bytes are decoded with the platform default charset. Missing content leaves an
				// empty string, which JSONObject rejects with a JSONException caught below.
				s = new String(intent.getByteArrayExtra("content"));
			}
			else
			{
				s = "";
			}

			try
			{
				JSONObject result = new JSONObject(s);
				JSONObject responseParams = result.getJSONObject("response_params");
				responseParams.getString("channel_id");
				responseParams.getString("user_id");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

}
