/*
 * Stand-in for the common server (the SDK maker's server, which is not rebuilt here) and for the
 * report hosts that the SDK names; stubs/hosts points those names at 127.0.0.1, where this listens
 * on port 80, and with TLS on port 443 when javax.net.ssl.trustStore names a PKCS12 store that
 * holds its key (the build makes one for the report hosts). It prints every request (host, path
 * and fields) and keeps them in requests, with "scheme" http or https. It
 * answers login validation (sign == md5(plat_user_name + ticket + uid); one comsdk_uid per
 * platform uid, in order of first sight), a new pay number with the request's ext1..3, the net-IP
 * page with the caller's address in [...], and every other report with "ok".
 */
package com.obvifen.commonserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class CommonServerStandIn {

	/**
	 * Every request so far: its fields, plus "host" and "path".
	 */
	public static final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private static HttpServer server = null;
	private static final Map<String, String> comsdkUids = new HashMap<String, String>();
	private static int payNoCount = 0;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} catch (Exception e) {
					e.printStackTrace();
					reply(exchange, 500, "error");
				}
			}
		};
		server.createContext("/", handler);
		server.start();
		String keys = System.getProperty("javax.net.ssl.trustStore");
		if (keys != null) {
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keys)) {
				store.load(in, password);
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(store, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			https.createContext("/", handler);
			https.start();
		}
	}

	private static void answer(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> fields = new LinkedHashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), fields);
		String body = new String(readAll(exchange.getRequestBody()), "ISO-8859-1");
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), fields);
		} else {
			parseForm(new String(body.getBytes("ISO-8859-1"), "UTF-8"), fields);
		}
		Map<String, String> request = new LinkedHashMap<String, String>(fields);
		request.put("host", exchange.getRequestHeaders().getFirst("Host"));
		request.put("path", path);
		request.put("scheme", exchange instanceof HttpsExchange ? "https" : "http");
		requests.add(request);
		StringBuilder line = new StringBuilder("[common server] " + exchange.getRequestMethod() + " " + request.get("scheme") + "://" + request.get("host") + path + " {");
		for (Map.Entry<String, String> field : fields.entrySet()) {
			String value = String.valueOf(field.getValue());
			line.append(field.getKey()).append('=').append(value.length() > 60 ? value.substring(0, 60) + "..." : value).append(", ");
		}
		System.out.println(line.append('}'));

		if (path.endsWith("login_validate.php")) {
			reply(exchange, 200, validateLogin(fields).toString());
		} else if (path.endsWith("get_payno.php")) {
			reply(exchange, 200, payNo(fields).toString());
		} else if (path.endsWith("ic.asp")) {
			reply(exchange, 200, "<html><body>[" + exchange.getRemoteAddress().getAddress().getHostAddress() + "]</body></html>");
		} else {
			reply(exchange, 200, "ok");
		}
	}

	private static JSONObject validateLogin(Map<String, String> fields) throws Exception {
		String uid = fields.get("uid");
		String sign = md5(fields.get("plat_user_name") + fields.get("ticket") + uid);
		if (uid == null || !sign.equals(fields.get("sign"))) {
			return new JSONObject().put("code", 1).put("msg", "sign check failed");
		}
		String comsdkUid;
		synchronized (comsdkUids) {
			comsdkUid = comsdkUids.get(uid);
			if (comsdkUid == null) {
				comsdkUid = String.valueOf(100001 + comsdkUids.size());
				comsdkUids.put(uid, comsdkUid);
			}
		}
		JSONObject data = new JSONObject();
		data.put("comsdk_uid", comsdkUid);
		data.put("comsdk_token", UUID.randomUUID().toString().replace("-", ""));
		data.put("comsdk_time", String.valueOf(System.currentTimeMillis() / 1000));
		data.put("sdk_uid", uid);
		return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
	}

	private static JSONObject payNo(Map<String, String> fields) throws Exception {
		int count;
		synchronized (comsdkUids) {
			count = ++payNoCount;
		}
		JSONObject data = new JSONObject();
		data.put("payno", String.format("CS%d%04d", System.currentTimeMillis() / 1000, count));
		for (String ext : new String[] { "ext1", "ext2", "ext3" }) {
			data.put(ext, fields.containsKey(ext) ? fields.get(ext) : "");
		}
		return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
	}

	private static void parseForm(String form, Map<String, String> fields) {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int pos = pair.indexOf('=');
			String key = pos < 0 ? pair : pair.substring(0, pos);
			String value = pos < 0 ? "" : pair.substring(pos + 1);
			try {
				fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (Exception e) {
				// the logcat upload sends its JSON after "data=" without encoding it
				fields.put(key, value);
			}
		}
	}

	private static void parseMultipart(String body, String boundary, Map<String, String> fields) throws Exception {
		for (String part : body.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) {
				continue;
			}
			String value = part.substring(head + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), new String(value.getBytes("ISO-8859-1"), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
