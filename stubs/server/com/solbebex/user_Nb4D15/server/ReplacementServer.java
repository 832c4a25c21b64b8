// Stands in for the app's API and media server (the /api/v2/ and /api/v1/ endpoints, its web pages and media files).
package com.solbebex.user_Nb4D15.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Serves the data of data.json and the files of media/ under a root directory on 127.0.0.1 and an
 * ephemeral port. Play counts, uploads and feedback are kept in memory.
 */
public class ReplacementServer {

	private static final int DEFAULT_COUNT = 20;

	/** Keys whose values are URLs written relative in the data and answered on this server's base. */
	private static final Set<String> URL_KEYS = Set.of("avatarHuge", "avatarLarge", "avatarMid", "avatarSmall",
			"background", "backgroundMid", "backgroundSmall", "imageLarge", "imageMid", "imageSmall", "imageMini",
			"imageTiny", "image", "url", "param", "avatar");

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final ObjectMapper mapper = new ObjectMapper();
	private final File mediaDir;
	private final JsonNode data;
	private final Map<String, JsonNode> users = new HashMap<String, JsonNode>();
	private final List<JsonNode> posts = new ArrayList<JsonNode>();
	private final Map<String, JsonNode> postsById = new HashMap<String, JsonNode>();
	private final List<JsonNode> comments = new ArrayList<JsonNode>();
	private final Map<String, AtomicInteger> playCounts = new ConcurrentHashMap<String, AtomicInteger>();
	private final List<String> mediaRequests = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> gatherUploads = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> feedbacks = Collections.synchronizedList(new ArrayList<String>());
	private volatile boolean vestSwitch;
	private final HttpServer server;
	private final ExecutorService executor;

	private ReplacementServer(File root) throws IOException {
		mediaDir = new File(root, "media");
		data = mapper.readTree(new File(root, "data.json"));
		for (JsonNode user : data.get("users")) {
			users.put(user.get("id").asText(), user);
		}
		for (JsonNode post : data.get("posts")) {
			String id = post.get("id").asText();
			if (!users.containsKey(post.get("author").asText())) {
				throw new IOException("post " + id + ": unknown author " + post.get("author").asText());
			}
			posts.add(post);
			postsById.put(id, post);
			playCounts.put(id, new AtomicInteger(post.get("playedCount").asInt()));
		}
		for (JsonNode comment : data.get("comments")) {
			if (!postsById.containsKey(comment.get("post").asText()) || !users.containsKey(comment.get("author").asText())) {
				throw new IOException("comment " + comment.get("id").asText() + ": unknown post or author");
			}
			comments.add(comment);
		}
		vestSwitch = data.get("vestSwitch").get("show").asBoolean();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "replacement-server");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	/** Reads root/data.json, serves root/media/ and starts listening on 127.0.0.1, port 0. */
	public static ReplacementServer start(File root) throws IOException {
		ReplacementServer replacementServer = new ReplacementServer(root);
		replacementServer.server.start();
		return replacementServer;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Sets what extra/vestswitch answers from now on. */
	public void setVestSwitch(boolean show) {
		vestSwitch = show;
	}

	/** One entry per media request: the path, then a space and the Range header when there was one. */
	public List<String> mediaRequests() {
		synchronized (mediaRequests) {
			return new ArrayList<String>(mediaRequests);
		}
	}

	/** The gunzipped JSON of each extra/gather upload. */
	public List<String> gatherUploads() {
		synchronized (gatherUploads) {
			return new ArrayList<String>(gatherUploads);
		}
	}

	/** The content of each accepted feedback. */
	public List<String> feedbacks() {
		synchronized (feedbacks) {
			return new ArrayList<String>(feedbacks);
		}
	}

	public static void main(String[] args) throws IOException {
		ReplacementServer replacementServer = start(new File(args.length > 0 ? args[0] : "stubs/server"));
		System.out.println(replacementServer.baseUrl());
	}

	private void handle(HttpExchange exchange) {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/api/v2/") || path.startsWith("/api/v1/")) {
				api(exchange, path, path.substring("/api/v2/".length()));
			} else if (path.startsWith("/media/")) {
				media(exchange, path);
			} else {
				page(exchange, path);
			}
		} catch (IOException e) {
			// The client closed the connection (the proxy stops reading when it has enough).
		} catch (RuntimeException e) {
			e.printStackTrace();
			try {
				error(exchange, path, 500, e.toString());
			} catch (IOException | RuntimeException ignored) {
				// Headers were already sent.
			}
		} finally {
			exchange.close();
		}
	}

	private void api(HttpExchange exchange, String path, String name) throws IOException {
		boolean post = "POST".equals(exchange.getRequestMethod());
		Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (post && (contentType == null || contentType.startsWith("application/x-www-form-urlencoded"))) {
			params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
		}
		switch (name) {
		case "timeline/profile/post":
			timeline(exchange, path, params);
			break;
		case "ad/papavest":
			sendList(exchange, path, "ads", toList(data.get("ads")), params);
			break;
		case "post":
			postDetail(exchange, path, params);
			break;
		case "comments":
			comments(exchange, path, params);
			break;
		case "post/count":
			if (post) {
				playCount(exchange, path, params);
			} else {
				error(exchange, path, 405, message("methodNotAllowed"));
			}
			break;
		case "extra/vestswitch":
			ObjectNode show = mapper.createObjectNode();
			show.put("show", vestSwitch);
			sendResponse(exchange, path, show);
			break;
		case "extra/gather":
			if (post) {
				gather(exchange, path, contentType, body);
			} else {
				error(exchange, path, 405, message("methodNotAllowed"));
			}
			break;
		case "feedback":
			if (post) {
				feedback(exchange, path, params);
			} else {
				error(exchange, path, 405, message("methodNotAllowed"));
			}
			break;
		default:
			error(exchange, path, 404, message("noApi"));
		}
	}

	private void timeline(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
		String user = params.get("user");
		List<JsonNode> selected = new ArrayList<JsonNode>();
		for (JsonNode post : posts) {
			if (user == null || user.isEmpty() || user.equals(post.get("author").asText())) {
				selected.add(post);
			}
		}
		Comparator<JsonNode> order = Comparator.<JsonNode>comparingLong(post -> post.get("createTime").asLong())
				.thenComparing(post -> post.get("id").asText());
		selected.sort("true".equals(params.get("asc")) ? order : order.reversed());
		List<JsonNode> feeds = new ArrayList<JsonNode>();
		for (JsonNode post : selected) {
			ObjectNode feed = mapper.createObjectNode();
			feed.put("id", post.get("id").asText());
			feed.put("type", "post");
			feed.put("createTime", post.get("createTime").asLong());
			feed.set("statistics", post.get("statistics"));
			feed.set("author", user(post.get("author").asText()));
			feed.set("post", post(post));
			feeds.add(feed);
		}
		sendList(exchange, path, "feeds", feeds, params);
	}

	private void postDetail(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
		JsonNode post = postsById.get(params.get("post"));
		if (post == null) {
			error(exchange, path, 404, message("notFound"));
			return;
		}
		ObjectNode response = mapper.createObjectNode();
		response.set("post", post(post));
		sendResponse(exchange, path, response);
	}

	private void comments(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
		String postId = params.get("post");
		if (!postsById.containsKey(postId)) {
			error(exchange, path, 404, message("notFound"));
			return;
		}
		List<JsonNode> rows = new ArrayList<JsonNode>();
		for (JsonNode comment : comments) {
			if (postId.equals(comment.get("post").asText())) {
				ObjectNode row = comment.deepCopy();
				row.remove("post");
				row.set("author", user(comment.get("author").asText()));
				rows.add(row);
			}
		}
		// Newest first.
		rows.sort(Comparator.<JsonNode>comparingLong(row -> row.get("commentTime").asLong())
				.thenComparing(row -> row.get("id").asText()).reversed());
		sendList(exchange, path, "comments", rows, params);
	}

	private void playCount(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
		String postId = params.get("post");
		AtomicInteger count = postId == null ? null : playCounts.get(postId);
		if (count == null) {
			error(exchange, path, 404, message("notFound"));
			return;
		}
		sendResponse(exchange, path, mapper.getNodeFactory().numberNode(count.incrementAndGet()));
	}

	private void gather(HttpExchange exchange, String path, String contentType, byte[] body) throws IOException {
		byte[] part = contentType == null ? null : multipartPart(contentType, body, "gatherGzip");
		if (part == null) {
			error(exchange, path, 400, message("gatherMissing"));
			return;
		}
		String json;
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(part))) {
			json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			error(exchange, path, 400, message("badRequest"));
			return;
		}
		gatherUploads.add(json);
		sendMeta(exchange, path, 200, message("gatherOk"));
	}

	private void feedback(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
		String content = params.get("content");
		if (content == null || content.trim().isEmpty()) {
			error(exchange, path, 400, message("feedbackEmpty"));
			return;
		}
		feedbacks.add(content);
		sendMeta(exchange, path, 200, message("feedbackOk"));
	}

	private void page(HttpExchange exchange, String path) throws IOException {
		JsonNode page = data.get("pages").get(path);
		if (page == null) {
			sendBytes(exchange, 404, "text/plain; charset=utf-8",
					message("notFound").getBytes(StandardCharsets.UTF_8));
			return;
		}
		String title = page.get("title").asText();
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
				+ "<body><h1>" + title + "</h1><p>" + page.get("text").asText() + "</p></body></html>\n";
		sendBytes(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private void media(HttpExchange exchange, String path) throws IOException {
		Headers request = exchange.getRequestHeaders();
		String range = request.getFirst("Range");
		mediaRequests.add(range == null ? path : path + " " + range);
		String name = path.substring("/media/".length());
		File file = new File(mediaDir, name);
		if (name.isEmpty() || name.contains("/") || name.startsWith(".") || !file.isFile()) {
			sendBytes(exchange, 404, "text/plain; charset=utf-8",
					message("notFound").getBytes(StandardCharsets.UTF_8));
			return;
		}
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		if (!head && !"GET".equals(exchange.getRequestMethod())) {
			sendBytes(exchange, 405, "text/plain; charset=utf-8",
					message("methodNotAllowed").getBytes(StandardCharsets.UTF_8));
			return;
		}
		long total = file.length();
		long start = 0;
		long end = total - 1;
		int status = 200;
		Headers headers = exchange.getResponseHeaders();
		Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
		if (matcher != null && matcher.matches()) {
			start = Long.parseLong(matcher.group(1));
			if (!matcher.group(2).isEmpty()) {
				end = Math.min(Long.parseLong(matcher.group(2)), total - 1);
			}
			if (start >= total || end < start) {
				headers.set("Content-Range", "bytes */" + total);
				exchange.sendResponseHeaders(416, -1);
				return;
			}
			status = 206;
			headers.set("Content-Range", "bytes " + start + "-" + end + "/" + total);
		}
		long length = end - start + 1;
		headers.set("Content-Type", contentType(name));
		headers.set("Accept-Ranges", "bytes");
		if (head || length == 0) {
			headers.set("Content-Length", Long.toString(length));
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, length);
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
			in.seek(start);
			byte[] buffer = new byte[8192];
			long left = length;
			while (left > 0) {
				int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
				if (read < 0) {
					break;
				}
				out.write(buffer, 0, read);
				left -= read;
			}
		}
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".wav")) {
			return "audio/x-wav";
		}
		return "application/octet-stream";
	}

	/** A post as answered: author resolved, counts from the comments and from the plays counted so far. */
	private ObjectNode post(JsonNode source) {
		ObjectNode post = source.deepCopy();
		String id = source.get("id").asText();
		post.set("author", user(source.get("author").asText()));
		int commentsCount = 0;
		for (JsonNode comment : comments) {
			if (id.equals(comment.get("post").asText())) {
				commentsCount++;
			}
		}
		post.put("commentsCount", commentsCount);
		post.put("playedCount", playCounts.get(id).get());
		return post;
	}

	private ObjectNode user(String id) {
		return users.get(id).deepCopy();
	}

	/** Pages rows by count and cursor (the id of the last row of the previous page). */
	private void sendList(HttpExchange exchange, String path, String key, List<JsonNode> rows,
			Map<String, String> params) throws IOException {
		int count = DEFAULT_COUNT;
		try {
			if (params.get("count") != null) {
				count = Integer.parseInt(params.get("count"));
			}
		} catch (NumberFormatException e) {
			error(exchange, path, 400, message("badRequest"));
			return;
		}
		if (count <= 0) {
			count = DEFAULT_COUNT;
		}
		String cursor = params.get("cursor");
		int from = 0;
		if (cursor != null && !cursor.isEmpty()) {
			from = rows.size();
			for (int i = 0; i < rows.size(); i++) {
				if (cursor.equals(rows.get(i).get("id").asText())) {
					from = i + 1;
					break;
				}
			}
		}
		int to = Math.min(from + count, rows.size());
		boolean hasMore = to < rows.size();
		ArrayNode list = mapper.createArrayNode();
		for (JsonNode row : rows.subList(from, to)) {
			list.add(row);
		}
		ObjectNode container = mapper.createObjectNode();
		container.set("list", list);
		if (hasMore) {
			container.put("nextCursorId", rows.get(to - 1).get("id").asText());
		} else {
			container.putNull("nextCursorId");
		}
		container.put("hasMore", hasMore);
		ObjectNode response = mapper.createObjectNode();
		response.put("timestamp", System.currentTimeMillis());
		response.set(key, container);
		sendResponse(exchange, path, response);
	}

	private void sendResponse(HttpExchange exchange, String path, JsonNode response) throws IOException {
		ObjectNode envelope = mapper.createObjectNode();
		envelope.set("response", response);
		envelope.set("meta", meta(path, 200, ""));
		absolutize(envelope);
		sendBytes(exchange, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(envelope));
	}

	private void sendMeta(HttpExchange exchange, String path, int status, String msg) throws IOException {
		ObjectNode envelope = mapper.createObjectNode();
		envelope.set("meta", meta(path, status, msg));
		sendBytes(exchange, status, "application/json; charset=utf-8", mapper.writeValueAsBytes(envelope));
	}

	private void error(HttpExchange exchange, String path, int status, String msg) throws IOException {
		sendMeta(exchange, path, status, msg);
	}

	private ObjectNode meta(String path, int status, String msg) {
		ObjectNode meta = mapper.createObjectNode();
		meta.put("status", status);
		meta.put("request", path);
		meta.put("msg", msg);
		return meta;
	}

	private static void sendBytes(HttpExchange exchange, int status, String contentType, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** Turns the relative URLs of the data ("/media/...", "/ad/...") into URLs on this server. */
	private void absolutize(JsonNode node) {
		if (node.isObject()) {
			ObjectNode object = (ObjectNode) node;
			Iterator<Map.Entry<String, JsonNode>> fields = object.fields();
			while (fields.hasNext()) {
				Map.Entry<String, JsonNode> field = fields.next();
				JsonNode value = field.getValue();
				if (value.isTextual() && URL_KEYS.contains(field.getKey()) && value.asText().startsWith("/")) {
					field.setValue(mapper.getNodeFactory().textNode(baseUrl() + value.asText()));
				} else {
					absolutize(value);
				}
			}
		} else if (node.isArray()) {
			for (JsonNode item : node) {
				absolutize(item);
			}
		}
	}

	private String message(String key) {
		return data.get("messages").get(key).asText();
	}

	private static List<JsonNode> toList(JsonNode array) {
		List<JsonNode> list = new ArrayList<JsonNode>();
		for (JsonNode item : array) {
			list.add(item.deepCopy());
		}
		return list;
	}

	/** Parses name=value pairs joined by '&' (a query string or a form body), URL-decoded. */
	private static Map<String, String> parseForm(String text) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return params;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int equals = pair.indexOf('=');
			String name = equals < 0 ? pair : pair.substring(0, equals);
			String value = equals < 0 ? "" : pair.substring(equals + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	/** The bytes of the multipart/form-data part with the given name, or null. */
	private static byte[] multipartPart(String contentType, byte[] body, String partName) {
		int at = contentType.indexOf("boundary=");
		if (!contentType.startsWith("multipart/form-data") || at < 0) {
			return null;
		}
		String boundary = contentType.substring(at + "boundary=".length());
		int semicolon = boundary.indexOf(';');
		if (semicolon >= 0) {
			boundary = boundary.substring(0, semicolon);
		}
		boundary = boundary.trim();
		if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headersStart);
			int headersEnd = indexOf(body, headerEnd, headersStart);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				return null;
			}
			String partHeaders = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			if (partHeaders.contains("name=\"" + partName + "\"")) {
				int contentStart = headersEnd + headerEnd.length;
				// The part ends with CRLF before the next delimiter.
				int contentEnd = next - 2;
				byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
				System.arraycopy(body, contentStart, content, 0, content.length);
				return content;
			}
			start = next;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
