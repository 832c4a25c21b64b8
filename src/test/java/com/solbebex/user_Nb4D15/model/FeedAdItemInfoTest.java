package com.solbebex.user_Nb4D15.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** The ad banner's cache file (vest_ad.json), read back as the timeline reads it. */
public class FeedAdItemInfoTest {

	private static File write(String json) throws Exception {
		File file = File.createTempFile("vest_ad", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void readsTheAdsOfACachedResponse() throws Exception {
		File file = write("{\"response\":{\"timestamp\":1700000000000,\"ads\":{\"list\":["
				+ "{\"id\":1,\"image\":\"http://127.0.0.1/media/ad1.png\",\"extra\":{\"a\":[1,2]},"
				+ "\"gotoPage\":{\"gotoPageName\":16,\"param\":\"/ad/vest\",\"statistics\":\"g1\"},\"statistics\":\"s1\"},"
				+ "{\"id\":2,\"image\":\"http://127.0.0.1/media/ad2.png\",\"gotoPage\":null,\"statistics\":\"s2\"}],"
				+ "\"nextCursorId\":null,\"hasMore\":false}},"
				+ "\"meta\":{\"status\":200,\"request\":\"ad/papavest\",\"msg\":\"\"}}");

		BaseListResponse response = FeedAdItemInfo.loadFromFile(file);

		assertEquals(1700000000000L, response.getTimestamp());
		assertFalse(response.getLooseListResponse().getHasMore());
		assertNull(response.getLooseListResponse().getNextCursorId());
		List<?> ads = response.getLooseListResponse().getList();
		assertEquals(2, ads.size());
		FeedAdItemInfo first = (FeedAdItemInfo) ads.get(0);
		assertEquals(1, first.getId());
		assertEquals("http://127.0.0.1/media/ad1.png", first.getImage());
		assertEquals(16, first.getGotoPage().getGotoPageName());
		assertEquals("/ad/vest", first.getGotoPage().getParam());
		assertEquals("s2", ((FeedAdItemInfo) ads.get(1)).getStatistics());
		assertNull(((FeedAdItemInfo) ads.get(1)).getGotoPage());
	}

	@Test
	public void aMissingOrBrokenFileGivesNull() throws Exception {
		assertNull(FeedAdItemInfo.loadFromFile(new File("/nonexistent/vest_ad.json")));
		assertNull(FeedAdItemInfo.loadFromFile(write("{\"response\":{\"ads\":{\"list\":[{\"id\":")));
	}
}
