package com.iflytek.ringserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.ServerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ring server stand-in: a small HTTP server on 127.0.0.1 that answers the app's commands from RingState. As a JUnit
 * rule it runs while a test runs, with the app's server address pointed at it.
 */
public class RingServer extends ExternalResource {

	public interface Command {
		String reply(Map<String, String> params) throws Exception;
	}

	private final HttpServer mServer;
	private final RingState mState = new RingState();
	private final Map<String, Command> mCommands = new ConcurrentHashMap<String, Command>();
	private final Map<String, String> mPages = new ConcurrentHashMap<String, String>();
	private final Map<String, byte[]> mFiles = new ConcurrentHashMap<String, byte[]>();

	/** Takes a free port and loads the commands; the rule starts it. */
	public RingServer() {
		try {
			mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		mServer.createContext("/", this::serve);
		CoreCommands.register(this);
		ProtocolCommands.register(this);
		AppCommands.register(this);
		LoginCommands.register(this);
		BizCommands.register(this);
		MineCommands.register(this);
		ListCommands.register(this);
	}

	@Override
	protected void before() {
		mServer.start();
		ServerConfig.setBaseUrl(baseUrl());
	}

	@Override
	protected void after() {
		mServer.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public RingState state() {
		return mState;
	}

	public void handle(String command, Command c) {
		mCommands.put(command, c);
	}

	public void page(String path, String html) {
		mPages.put(path, html);
	}

	/** Serves binary content (pictures, audio) at a path. */
	public void file(String path, byte[] data) {
		mFiles.put(path, data);
	}

	/** {"returncode":"0000","returndesc":"操作成功"}: base fields of the ProtocolRequest family. */
	public static JSONObject ok() {
		return fail("0000", "操作成功");
	}

	public static JSONObject fail(String code, String desc) {
		JSONObject o = new JSONObject(true);
		o.put("returncode", code);
		o.put("returndesc", desc);
		return o;
	}

	/** {"result":{"returncode":"0000",...}}: base fields of the BaseRequestProtocol family. */
	public static JSONObject okResult() {
		return failResult("0000", "操作成功");
	}

	public static JSONObject failResult(String code, String desc) {
		JSONObject o = new JSONObject(true);
		o.put("result", fail(code, desc));
		return o;
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the ring server's reply");
			}
			Thread.sleep(5);
			ShadowLooper.idleMainLooper();
		}
	}

	private void serve(HttpExchange ex) {
		int status = 200;
		String type = "application/json; charset=utf-8";
		String body = null;
		byte[] raw = null;
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = new HashMap<String, String>();
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) {
				for (String kv : query.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) {
						params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
					}
				}
			}
			String text = read(ex.getRequestBody());
			if (text.trim().startsWith("{")) {
				for (Map.Entry<String, Object> e : JSON.parseObject(text).entrySet()) {
					if (e.getValue() instanceof JSONObject) {
						for (Map.Entry<String, Object> n : ((JSONObject) e.getValue()).entrySet()) {
							params.put(n.getKey(), n.getValue() == null ? null : String.valueOf(n.getValue()));
						}
					} else if (e.getValue() != null) {
						params.put(e.getKey(), String.valueOf(e.getValue()));
					}
				}
			}
			Command c = mCommands.get(path.substring(1));
			if (mFiles.containsKey(path)) {
				type = "application/octet-stream";
				raw = mFiles.get(path);
			} else if (mPages.containsKey(path)) {
				type = "text/html; charset=utf-8";
				body = mPages.get(path);
			} else if (c != null) {
				body = c.reply(params);
			} else {
				status = 404;
				body = "no such command: " + path;
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e);
		}
		try {
			byte[] b = raw != null ? raw : body.getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, b.length);
			OutputStream out = ex.getResponseBody();
			out.write(b);
			out.close();
		} catch (Exception e) {
			// client went away
		}
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toString("UTF-8");
	}
}
