package com.solbebex.user_Nb4D15.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.core.JsonFactory;
import com.solbebex.user_Nb4D15.Preferences;
import com.solbebex.user_Nb4D15.api.request.FeedRequest;
import com.solbebex.user_Nb4D15.api.request.FetchCommentListRequest;
import com.solbebex.user_Nb4D15.fragment.BaseListFragment;
import com.solbebex.user_Nb4D15.model.BaseListResponse;
import com.solbebex.user_Nb4D15.model.CommentInfo;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.model.LooseListResponse;
import com.solbebex.user_Nb4D15.server.ReplacementServer;
import com.solbebex.user_Nb4D15.service.CustomObjectMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The cursor-paged list requests of a list fragment (timeline, comments) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ListRequestsTest {

	/** A list fragment without views; its requests are built as BaseListFragment builds them. */
	public static class ListFragment extends BaseListFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return "timeline_v2.json";
		}

		FeedRequest timelineRequest(AbstractStreamingApiCallbacks callbacks) {
			return createFeedRequest(callbacks);
		}
	}

	private static ReplacementServer server;
	private FragmentActivity activity;
	private ListFragment fragment;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ReplacementServer.start(new File("stubs/server"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void addListFragment() {
		Preferences.from(RuntimeEnvironment.getApplication()).preferences.edit()
				.putString("api_host", server.baseUrl()).commit();
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
		activity = controller.get();
		fragment = new ListFragment();
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "list").commit();
		controller.start();
	}

	private static List<String> ids(List<?> feeds) {
		List<String> ids = new ArrayList<String>();
		for (Object feed : feeds) {
			ids.add(((FeedInfo) feed).getId());
		}
		return ids;
	}

	@Test
	public void pagesTheTimelineByCursorAndCachesTheFirstPage() throws Exception {
		Recorder recorder = new Recorder();
		FeedRequest request = fragment.timelineRequest(recorder);
		request.setClearOnAdd(true);
		request.setNeedCache(true);
		request.perform();
		recorder.await(1);

		BaseListResponse firstPage = (BaseListResponse) recorder.results.get(0);
		assertTrue(firstPage.getTimestamp() > 0);
		LooseListResponse first = firstPage.getLooseListResponse();
		assertEquals(20, first.getList().size());
		assertTrue(first.getHasMore());
		FeedInfo top = (FeedInfo) first.getList().get(0);
		FeedInfo last = (FeedInfo) first.getList().get(19);
		assertEquals(last.getId(), first.getNextCursorId());
		assertEquals(FeedInfo.FeedType.FeedTypePost.getValue(), top.getType());
		assertEquals(top.getId(), top.getPost().getId());
		assertEquals("Nb4D15", top.getAuthor().getId());
		assertTrue(top.getCreateTime() >= last.getCreateTime());

		// The next page, as the list asks for it: the same request, the cursor, no cache.
		fragment.setNextCursorId(first.getNextCursorId());
		request.setClearOnAdd(false);
		request.setNeedCache(false);
		request.perform();
		recorder.await(2);

		LooseListResponse second = ((BaseListResponse) recorder.results.get(1)).getLooseListResponse();
		assertFalse(second.getHasMore());
		assertNull(second.getNextCursorId());
		assertTrue(second.getList().size() > 0);
		assertTrue(last.getCreateTime() >= ((FeedInfo) second.getList().get(0)).getCreateTime());
		List<String> both = ids(first.getList());
		both.retainAll(ids(second.getList()));
		assertTrue(both.isEmpty());

		// The cache holds the first page only, as the timeline reads it back.
		BaseListResponse cached = FeedInfo.loadFromFile(new File(activity.getCacheDir(), "timeline_v2.json"));
		assertEquals(ids(first.getList()), ids(cached.getLooseListResponse().getList()));
		assertEquals(first.getNextCursorId(), cached.getLooseListResponse().getNextCursorId());

		// A feed written with the app's mapper (as the offline store does) reads back the same.
		String json = CustomObjectMapper.getMapper(activity).writeValueAsString(top);
		FeedInfo read = FeedInfo.parse(new JsonFactory().createParser(json));
		assertEquals(top.getId(), read.getId());
		assertEquals(top.getType(), read.getType());
		assertEquals(top.getCreateTime(), read.getCreateTime());
		assertEquals(top.getAuthor().getName(), read.getAuthor().getName());
		assertEquals(top.getPost().getCaption(), read.getPost().getCaption());
		assertEquals(top.getPost().getAudio().getUrl(), read.getPost().getAudio().getUrl());
	}

	@Test
	public void loadsAPageOfAPostsComments() throws Exception {
		Recorder recorder = new Recorder();
		// As the detail page builds it.
		FetchCommentListRequest request = new FetchCommentListRequest(fragment, 0, recorder) {
			@Override
			protected String getBaseUrl() {
				return "comments";
			}

			@Override
			protected String getExtraQuery() {
				return String.format("&%s=%s", new Object[] { "post", "p1026" });
			}
		};
		request.setClearOnAdd(true);
		request.perform();
		recorder.await(1);

		LooseListResponse page = ((BaseListResponse) recorder.results.get(0)).getLooseListResponse();
		assertEquals(20, page.getList().size());
		assertTrue(page.getHasMore());
		for (Object item : page.getList()) {
			CommentInfo comment = (CommentInfo) item;
			assertTrue(comment.getAuthor().getId() != null);
			assertEquals("AUDIO".equals(comment.getType()), comment.getAudio() != null);
		}
	}
}
