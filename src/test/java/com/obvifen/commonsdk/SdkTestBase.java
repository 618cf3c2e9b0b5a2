package com.obvifen.commonsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import cn.obvifen.sdk.QdSdkManager;

import com.obvifen.commonserver.CommonServerStandIn;
import com.obvifen.commonsdk.util.QdDeviceInfo;
import com.obvifen.example.ExampleGameActivity;
import com.obvifen.plugin.sample.QdPlugin;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the example game on mounted storage with the SDK's singletons new, as a fresh app start
 * has them, and the common server's stand-in listening.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected ActivityController<ExampleGameActivity> controller;
	protected ExampleGameActivity game;

	/**
	 * One server serves the whole run, created on first use. answer is volatile because the
	 * server's thread reads it while a test sets it.
	 */
	private static HttpServer answerServer = null;
	private static volatile String answer = "";

	@Before
	public void startGame() throws Exception {
		// start does nothing once the server runs, so earlier tests' requests are cleared here;
		// requests that arrive late can still land.
		CommonServerStandIn.start();
		CommonServerStandIn.requests.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// QdSdkManager keeps one instance for the whole run and restartGame leaves it, so its
		// account, paid flag and initArgs are reset here.
		QdSdkManager.getInstance().setAccount(null, null, null);
		QdSdkManager.getInstance().setPaid(false);
		QdSdkManager.getInstance().initArgs = null;
		QdPlugin.calls.clear();
		restartGame();
	}

	/**
	 * The game's process starting again: the SDK's singletons go, storage and preferences stay.
	 */
	protected void restartGame() throws Exception {
		for (Class<?> type : new Class<?>[] { CommonSdkFactory.class, QdPlatInfo.class, QdDeviceInfo.class, QdPluginsManager.class, ComLostReporter.class }) {
			// CommonSdkFactory keeps its singleton in currentInstance and the others in instance;
			// a renamed field fails here with NoSuchFieldException.
			Field field = type.getDeclaredField(type == CommonSdkFactory.class ? "currentInstance" : "instance");
			field.setAccessible(true);
			field.set(null, null);
		}
		// a new process has a new logcat uploader's looper, which Exit stops
		Field looper = QdLogger.class.getDeclaredField("looperThread");
		looper.setAccessible(true);
		looper.set(null, new QdLooper());
		// setup() runs onCreate, onStart and onResume, so the SDK gets On_Start and On_Resume
		// before any Init.
		controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
		game = controller.get();
	}

	/**
	 * Returns the params map so a test can read what the SDK wrote into it. A call with no args
	 * passes an empty array, not null.
	 */
	protected Map<String, Object> call(int action, String... args) {
		Map<String, Object> params = new HashMap<String, Object>();
		game.sdk.doCallFunc(action, args, params, null);
		return params;
	}

	/**
	 * Runs the UI thread's posted work until condition holds, for at most 10 seconds.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Worked number: 500 tries with 20 ms sleeps give the 10 s, plus the time the idling
		// takes.
		for (int i = 0; i < 500; i++) {
			// Posted work runs before each check, so callbacks that the SDK posts to the UI thread
			// arrive.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in 10 s");
	}

	/**
	 * The first callback with code that the game gets, waiting for it.
	 */
	protected ExampleGameActivity.Callback callback(final int code) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(code) != null;
			}
		});
		return find(code);
	}

	private ExampleGameActivity.Callback find(int code) {
		// Iterates a copy, as callbacks may be added meanwhile. The first match wins, so callers
		// clear the list before repeating an action.
		for (ExampleGameActivity.Callback callback : new ArrayList<ExampleGameActivity.Callback>(game.callbacks)) {
			if (callback.code == code) {
				return callback;
			}
		}
		return null;
	}

	/**
	 * The stand-in's requests to a path ending with pathEnd, waiting until there are at least min.
	 */
	protected static List<Map<String, String>> requestsTo(final String pathEnd, final int min) throws Exception {
		final List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Rebuilt on each try so that earlier tries' matches are not counted twice.
				found.clear();
				// Copying the synchronized list takes its lock once, where iterating it directly
				// would need an explicit lock.
				for (Map<String, String> request : new ArrayList<Map<String, String>>(CommonServerStandIn.requests)) {
					if (request.get("path").endsWith(pathEnd)) {
						found.add(request);
					}
				}
				// More than min may come back, so callers that need an exact count check the size.
				return found.size() >= min;
			}
		});
		return found;
	}

	/**
	 * A URL on this machine whose every request gets body as its answer.
	 */
	protected static String answering(String body) throws Exception {
		answer = body;
		if (answerServer == null) {
			// Port 0 takes any free port. Later calls keep this server and only swap the answer,
			// so the URL stays the same.
			answerServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
			answerServer.createContext("/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					byte[] bytes = answer.getBytes("UTF-8");
					// An empty answer needs -1, meaning no body; 0 would make the server send a
					// chunked body of any length.
					exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
					OutputStream out = exchange.getResponseBody();
					out.write(bytes);
					out.close();
				}
			});
			answerServer.start();
		}
		return "http://localhost:" + answerServer.getAddress().getPort() + "/";
	}
}
