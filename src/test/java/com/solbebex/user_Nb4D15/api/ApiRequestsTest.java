package com.solbebex.user_Nb4D15.api;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import ch.boye.httpclientandroidlib.HttpResponse;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solbebex.user_Nb4D15.Preferences;
import com.solbebex.user_Nb4D15.api.request.FeedBackRequest;
import com.solbebex.user_Nb4D15.api.request.FetchTimeLineAdRequest;
import com.solbebex.user_Nb4D15.api.request.PostDetailRequest;
import com.solbebex.user_Nb4D15.model.BaseListResponse;
import com.solbebex.user_Nb4D15.model.FeedAdItemInfo;
import com.solbebex.user_Nb4D15.model.Meta;
import com.solbebex.user_Nb4D15.model.PostDetailInfo;
import com.solbebex.user_Nb4D15.model.PostInfo;
import com.solbebex.user_Nb4D15.server.ReplacementServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The requests of the detail page, the ad banner and the feedback form, and plain POSTs, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

	private static ReplacementServer server;
	private FragmentActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ReplacementServer.start(new File("stubs/server"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAtServer() {
		Preferences.from(RuntimeEnvironment.getApplication()).preferences.edit()
				.putString("api_host", server.baseUrl()).commit();
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	@Test
	public void loadsAPostAndReportsAnUnknownOneWithTheServersMessage() throws Exception {
		Recorder found = new Recorder();
		new PostDetailRequest(activity, activity.getSupportLoaderManager(), found).loadPost("p1004");
		found.await(1);

		assertEquals(asList("start", "requestStart", "result", "success", "apiResponse", "requestFinished", "finish"),
				found.calls);
		PostInfo post = ((PostDetailInfo) found.results.get(0)).getPost();
		assertEquals("p1004", post.getId());
		assertEquals(5, post.getCommentCount());
		assertTrue(post.getAudio().getUrl().startsWith(server.baseUrl() + "/media/"));

		Recorder missing = new Recorder();
		new PostDetailRequest(activity, activity.getSupportLoaderManager(), missing).loadPost("p9999");
		missing.await(1);

		assertEquals(asList("start", "requestStart", "error", "requestFail", "apiResponse", "requestFinished", "finish"),
				missing.calls);
		assertEquals(HttpResponseCode.NOT_FOUND, missing.error.getStatus());
		assertEquals(Recorder.serverMessage("notFound"), missing.error.getErrorMessage());
	}

	@Test
	public void fetchesTheAdsAndCachesThemWhereTheBannerReadsThem() throws Exception {
		final File cacheFile = new File(activity.getCacheDir(), "vest_ad.json");
		Recorder recorder = new Recorder();
		// As the timeline builds it: always cached, in vest_ad.json.
		new FetchTimeLineAdRequest(activity, activity.getSupportLoaderManager(), recorder) {
			@Override
			public File getCacheFile() {
				return cacheFile;
			}

			@Override
			public boolean isNeedCache() {
				return true;
			}
		}.load();
		recorder.await(1);

		List<?> ads = ((BaseListResponse) recorder.results.get(0)).getLooseListResponse().getList();
		assertEquals(2, ads.size());
		assertTrue(((FeedAdItemInfo) ads.get(0)).getImage().startsWith(server.baseUrl()));
		List<?> cached = FeedAdItemInfo.loadFromFile(cacheFile).getLooseListResponse().getList();
		assertEquals(2, cached.size());
		assertEquals(((FeedAdItemInfo) ads.get(1)).getId(), ((FeedAdItemInfo) cached.get(1)).getId());
	}

	@Test
	public void sendsFeedbackAndReportsAnEmptyOne() throws Exception {
		Recorder sent = new Recorder();
		new FeedBackRequest(activity, activity.getSupportLoaderManager(), sent).sendFeedback("希望能调节播放速度");
		sent.await(1);

		assertEquals(200, ((Meta) sent.results.get(0)).getStatus());
		assertEquals(asList("希望能调节播放速度"), server.feedbacks());

		Recorder empty = new Recorder();
		new FeedBackRequest(activity, activity.getSupportLoaderManager(), empty).sendFeedback("");
		empty.await(1);

		assertEquals(400, empty.error.getStatus());
		assertEquals(Recorder.serverMessage("feedbackEmpty"), empty.error.getErrorMessage());
		assertEquals(1, server.feedbacks().size());
	}

	@Test
	public void postsThePlayCountFormAndTheGatherFile() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ApiHttpClient client = ApiHttpClient.getInstance(app);
		// As PlayListController counts a play.
		RequestParams count = new RequestParams();
		count.put("post", "p1001");
		HttpResponse counted = client.post(ApiUrlHelper.buildUrl("post/count", false, true, "/api/v1/"), count);

		assertEquals(101, new ObjectMapper().readTree(counted.getEntity().getContent()).get("response").asInt());

		// As GatherUtil uploads its file.
		ByteArrayOutputStream gzip = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(gzip);
		out.write("[{\"event\":\"play\"}]".getBytes("UTF-8"));
		out.close();
		RequestParams gather = new RequestParams();
		gather.put("gatherGzip", new ByteArrayInputStream(gzip.toByteArray()), "gather.json.gzip");
		HttpResponse uploaded = client.post(ApiUrlHelper.getUrl("extra/gather"), gather);

		assertEquals(200, uploaded.getStatusLine().getStatusCode());
		assertEquals(asList("[{\"event\":\"play\"}]"), server.gatherUploads());

		// No answer at all: null, as the callers expect.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		assertNull(client.post("http://127.0.0.1:" + closed.getLocalPort() + "/api/v1/post/count", count));
	}
}
