/*
 * Checks that FeedAdItemInfo.loadFromFile turns a cached ad response file into a BaseListResponse,
 * and that the streaming parsers of Meta, AtInfo, CommentInfo and UserInfo read their JSON
 * correctly. Each file test writes its JSON to a fresh temp file with write, loads it and asserts
 * on the loose list response and the FeedAdItemInfo items in it. The parser tests use parser,
 * which hands each parse method a JsonParser already moved onto the object's opening brace. The
 * last test writes a user with the serializer, then reads it back once through the streaming
 * parser and once through a tree node.
 */
package com.solbebex.user_Nb4D15.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** The ad banner's cache file (vest_ad.json), read back as the timeline reads it, and the models' other parsers. */
public class FeedAdItemInfoTest {

	/**
	 * Every call makes a new temp file, so no test reads another test's file, and deleteOnExit
	 * removes the files when the JVM ends.
	 */
	private static File write(String json) throws Exception {
		File file = File.createTempFile("vest_ad", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void readsTheAdsOfACachedResponse() throws Exception {
		// Two ads: the first has a nested "extra" object and array that the reader has to step
		// over, the second has gotoPage null; "meta" comes after "response".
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
		// The second ad still reads its "statistics" even though its gotoPage was null.
		assertEquals("s2", ((FeedAdItemInfo) ads.get(1)).getStatistics());
		assertNull(((FeedAdItemInfo) ads.get(1)).getGotoPage());
	}

	@Test
	public void aMissingOrBrokenFileGivesNull() throws Exception {
		// Both a path that does not exist and JSON cut off in the middle of an object come back as
		// null instead of throwing.
		assertNull(FeedAdItemInfo.loadFromFile(new File("/nonexistent/vest_ad.json")));
		assertNull(FeedAdItemInfo.loadFromFile(write("{\"response\":{\"ads\":{\"list\":[{\"id\":")));
	}

	/** A parser on the first token of the JSON. */
	private static JsonParser parser(String json) throws Exception {
		JsonParser jp = new JsonFactory().createParser(json);
		// nextToken moves from no token onto START_OBJECT, where the parse methods below are meant
		// to begin.
		jp.nextToken();
		return jp;
	}

	/**
	 * A reader that never moves past a null or nested value would loop forever, and the timeout
	 * turns that hang into a failure.
	 */
	@Test(timeout = 10000)
	public void theResponseIsReadAfterMetaAndANullResponseOrListEndsTheRead() throws Exception {
		// Here "meta" comes before "response", so the reader cannot depend on the order of the
		// keys.
		BaseListResponse response = FeedAdItemInfo.loadFromFile(write("{\"meta\":{\"status\":200,\"request\":\"ad/papavest\"},"
				+ "\"response\":{\"ads\":{\"list\":[{\"id\":1,\"image\":\"http://127.0.0.1/media/ad1.png\"}],\"hasMore\":false}}}"));
		assertEquals(1, response.getLooseListResponse().getList().size());

		// A null "response" still gives a response object; only its list is null.
		response = FeedAdItemInfo.loadFromFile(write("{\"response\":null,\"meta\":{\"status\":200}}"));
		assertNull(response.getLooseListResponse().getList());

		// A null "list" comes back as an empty list, not null, and the "hasMore" after it is still
		// read as true.
		response = FeedAdItemInfo.loadFromFile(write("{\"response\":{\"ads\":{\"list\":null,\"hasMore\":true}}}"));
		assertTrue(response.getLooseListResponse().getHasMore());
		assertTrue(response.getLooseListResponse().getList().isEmpty());
	}

	@Test(timeout = 10000)
	public void nullAndNestedValuesLeaveTheOtherFieldsRight() throws Exception {
		// The nested "extra" object has its own "msg", which must be skipped so that the top-level
		// "ok" is kept.
		Meta meta = Meta.parse(null, parser("{\"extra\":{\"msg\":\"x\"},\"status\":200,\"msg\":\"ok\"}"));
		assertEquals(200, meta.getStatus());
		assertEquals("ok", meta.getMsg());

		// With "avatar" null, getAvatar returns the "avatarSmall" value.
		AtInfo at = AtInfo.parse(parser("{\"id\":\"u1\",\"avatar\":null,\"avatarSmall\":\"s.png\"}"));
		assertEquals("s.png", at.getAvatar());

		CommentInfo comment = CommentInfo.parse(parser("{\"id\":\"c1\",\"at\":null,\"comment\":\"hi\"}"));
		assertEquals("hi", comment.getComment());
		// A null "at" gives an empty at list, not null.
		assertTrue(comment.getAtList().isEmpty());
	}

	@Test
	public void aWrittenUserReadsBackTheSameWithEitherParser() throws Exception {
		UserInfo user = new UserInfo();
		user.setId("u1");
		user.setAvatarHuge("http://127.0.0.1/media/huge.png");
		StringWriter json = new StringWriter();
		JsonGenerator generator = new JsonFactory().createGenerator(json);
		new UserInfo.UserJson.Serializer().writeUserInfo(user, generator, null);
		// Closing the generator flushes what it wrote into the StringWriter before the string is
		// read.
		generator.close();

		assertEquals(user.getAvatarHuge(), UserInfo.fromParser(parser(json.toString())).getAvatarHuge());
		// No config: the mapper is only needed for one.
		ObjectNode tree = (ObjectNode) new ObjectMapper().readTree(json.toString());
		tree.remove("config");
		UserInfo read = UserInfo.fromNode(null, tree);
		assertEquals(user.getAvatarHuge(), read.getAvatarHuge());
		// The written JSON has no verify info, so the node reader leaves it null.
		assertNull(read.getVerifyInfo());
	}
}
