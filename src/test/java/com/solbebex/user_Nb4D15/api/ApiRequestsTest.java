package com.solbebex.user_Nb4D15.api;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solbebex.user_Nb4D15.model.ApiConstants;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's plain POSTs when the server does not answer, and the server's constants as the app stores them. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

	@Test
	public void aPostWithNoAnswerGivesNull() throws Exception {
		ApiHttpClient client = ApiHttpClient.getInstance(RuntimeEnvironment.getApplication());
		// As PlayListController counts a play.
		RequestParams count = new RequestParams();
		count.put("post", "p1001");

		// No answer at all: null, as the callers expect.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		assertNull(client.post("http://127.0.0.1:" + closed.getLocalPort() + "/api/v1/post/count", count));
	}

	@Test
	public void theStoredConstantsKeepTheRenrenSyncFlag() {
		ApiConstants constants = new ApiConstants();
		constants.setRenren_sync_on_bind(true);
		assertTrue(ApiConstants.fromJson(constants.getApiConstantsSerialized()).getRenren_sync_on_bind());
	}
}
