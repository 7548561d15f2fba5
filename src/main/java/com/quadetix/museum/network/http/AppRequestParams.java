/*
 * Collects request parameters in a LinkedHashMap so they keep the order they were put in, then
 * renders them either as a query string for a URL or as a form body; both use UTF-8.
 */
package com.quadetix.museum.network.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request parameters as key/value pairs, in the order they were put.
 */
public class AppRequestParams {
	private static final String ENCODING = "UTF-8";
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	/**
	 * Putting a key again replaces its value but keeps the key at its first position, as
	 * LinkedHashMap does.
	 */
	public void put(String key, String value) {
		mParams.put(key, value);
	}

	/** The pairs as a URL-encoded query string "a=1&b=2", without the leading "?". */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : mParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(entry.getKey()));
			sb.append('=');
			// A null value is written as an empty one, so put("a", null) gives "a="; URLEncoder
			// turns spaces into '+', so "a b" gives "a+b".
			sb.append(encode(entry.getValue() == null ? "" : entry.getValue()));
		}
		return sb.toString();
	}

	/** The pairs as a URL-encoded form body. */
	public HttpEntity getEntity(HttpResponseListener listener) throws IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : mParams.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return new UrlEncodedFormEntity(pairs, ENCODING);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, ENCODING);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 must be supported on every Java platform, so this only turns the checked
			// exception into an unchecked one and spares callers from handling it.
			throw new IllegalStateException(e);
		}
	}
}
