package com.obvifen.commonsdk;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP POSTs to the common server and the report URLs.
 */
public class QdHttpRequest {

	private static final String TAG = QdHttpRequest.class.getName();

	/**
	 * Posts params as a UTF-8 form body (a null value is sent empty) and returns the response
	 * body; failures are thrown to the caller.
	 */
	public static String doRequest(String url, Map<String, String> params) throws IOException {
		// Pairs are joined with '&' in map iteration order, and each key and value is URL-encoded.
		// For example, {"a":"x y"} becomes "a=x+y".
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		// A timeout of 0 means HttpURLConnection waits without limit.
		return post(url, body.toString(), "application/x-www-form-urlencoded; charset=UTF-8", 0);
	}

	/**
	 * Posts body as it is, with timeoutMs for connect and read; returns the response body, or null
	 * on failure.
	 */
	public static String sendPost(String url, String body, int timeoutMs) {
		try {
			return post(url, body, "application/x-www-form-urlencoded", timeoutMs);
		} catch (Exception e) {
			Log.e(TAG, "sendPost to " + url + " failed: " + e);
			return null;
		}
	}

	private static String post(String url, String body, String contentType, int timeoutMs) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();

			// HttpURLConnection throws IOException here on an HTTP error status, so doRequest
			// throws and sendPost returns null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				result.write(buffer, 0, count);
			}
			in.close();
			return result.toString("UTF-8");
		} finally {
			// Runs on success and on failure alike.
			conn.disconnect();
		}
	}
}
