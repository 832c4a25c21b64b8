package com.solbebex.user_Nb4D15.api;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.entity.ByteArrayEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Parameters of a request, in the order they were put: text values, and streams sent as file
 * parts. With no stream they go as a query string or a url-encoded form, else as a multipart
 * form.
 */
public class RequestParams {

	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, StreamPart> streamParams = new LinkedHashMap<String, StreamPart>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, InputStream stream, String fileName) {
		if (key != null && stream != null) {
			streamParams.put(key, new StreamPart(stream, fileName));
		}
	}

	/**
	 * The text values URL-encoded, e.g. "post=42&content=a+b"; "" when there is none.
	 */
	public String getParamString() {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : urlParams.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
		}
		return query.toString();
	}

	/**
	 * The body of a POST: a url-encoded form, or, when a stream was put, a multipart form whose
	 * file parts are read from their streams while it is sent.
	 */
	public HttpEntity getEntity() {
		if (streamParams.isEmpty()) {
			ByteArrayEntity entity = new ByteArrayEntity(bytes(getParamString()));
			entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
			return entity;
		}
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		List<InputStream> parts = new ArrayList<InputStream>();
		for (Map.Entry<String, String> param : urlParams.entrySet()) {
			parts.add(new ByteArrayInputStream(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
					+ param.getKey() + "\"\r\n\r\n" + param.getValue() + "\r\n")));
		}
		for (Map.Entry<String, StreamPart> param : streamParams.entrySet()) {
			parts.add(new ByteArrayInputStream(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
					+ param.getKey() + "\"; filename=\"" + param.getValue().fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n")));
			parts.add(param.getValue().stream);
			parts.add(new ByteArrayInputStream(bytes("\r\n")));
		}
		parts.add(new ByteArrayInputStream(bytes("--" + boundary + "--\r\n")));
		return new MultipartEntity(new SequenceInputStream(Collections.enumeration(parts)),
				"multipart/form-data; boundary=" + boundary);
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] bytes(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static class StreamPart {
		final InputStream stream;
		final String fileName;

		StreamPart(InputStream stream, String fileName) {
			this.stream = stream;
			this.fileName = fileName;
		}
	}

	/** A body of unknown length (sent chunked), read once. */
	private static class MultipartEntity implements HttpEntity {
		private final InputStream content;
		private final Header contentType;

		MultipartEntity(InputStream content, String contentType) {
			this.content = content;
			this.contentType = new Header("Content-Type", contentType);
		}

		@Override
		public InputStream getContent() {
			return content;
		}

		@Override
		public long getContentLength() {
			return -1;
		}

		@Override
		public Header getContentType() {
			return contentType;
		}
	}
}
