/*
 * Tests HttpHelper's doGet and doPost against a JDK HttpServer on a free loopback port. The
 * handler echoes the method and body, and it delays /moved (400 ms, then a 302 to /echo) and /slow
 * (600 ms), and serves a gzip-encoded body at /gzip. Recorder turns listener callbacks into
 * strings on a blocking queue, so a test can wait up to ten seconds for each event in order. The
 * tests cover a get and a post together, a redirect during a post, UTF-8 bodies, gzip decoding, a
 * post without a body, no network, and a raw socket server that resets the connection after
 * reading a post.
 */
package com.quadetix.museum.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.quadetix.museum.TestSupport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HttpHelper, the transport of every request of the app, against a small server of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
	/**
	 * Mixes non-Latin and ASCII characters so that any byte-level encoding mismatch changes the
	 * text.
	 */
	private static final String TEXT = "你好, 移民";
	private HttpServer server;
	private String base;
	private HttpHelper http;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets the delayed handlers of simultaneous requests sleep in parallel
		// instead of one after another.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			// The delay depends on the path: 400 ms for /moved, 600 ms for /slow, and none for any
			// other path.
			sleep(path.equals("/moved") ? 400 : path.equals("/slow") ? 600 : 0);
			if (path.equals("/moved")) {
				// Following this absolute Location lands on the echo branch; a GET with an empty
				// body there replies "GET ".
				ex.getResponseHeaders().set("Location", base + "/echo");
				reply(ex, 302, new byte[0]);
			} else if (path.equals("/gzip")) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream zip = new GZIPOutputStream(zipped)) {
					zip.write(TEXT.getBytes(StandardCharsets.UTF_8));
				}
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
				reply(ex, 200, zipped.toByteArray());
			} else {
				// Echoes the method, a space, then the body; a POST of {"a":1} gives "POST
				// {"a":1}".
				reply(ex, 200, (ex.getRequestMethod() + " " + new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		http = new HttpHelper(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
		// A length of -1 tells HttpServer there is no body; 0 would mean a chunked body.
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Records what a request reports: "success <body>", "failure <type>" and "finish", in order. */
	static class Recorder extends StringHttpResponseListener {
		/**
		 * Callbacks can arrive on other threads, so events go through a thread-safe queue that the
		 * test thread polls.
		 */
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

		String next() throws InterruptedException {
			// Waits up to ten seconds; if nothing arrives, the null fails the assertion.
			String e = events.poll(10, TimeUnit.SECONDS);
			assertNotNull("no callback", e);
			return e;
		}

		@Override
		public void onSuccess(int action, int statusCode, String response) {
			events.add("success " + response);
		}

		@Override
		public void onFailure(int action, int errorType, String errorMsg, Throwable e) {
			events.add("failure " + errorType);
		}

		@Override
		public void onFinish(int action) {
			events.add("finish");
		}

		@Override
		public void onStart(int action, String url) {
		}

		@Override
		public void onNetworkChange(int action, boolean isConnected, int networkType) {
			events.add("network " + isConnected);
		}
	}

	@Test
	public void aGetAndAPostAtOnceBothSucceed() throws Exception {
		Recorder get = new Recorder(), post = new Recorder();
		http.doGet(1, base + "/slow", get);
		http.doPost(2, base + "/slow", new JSONObject().put("a", 1), post);
		assertEquals("success GET ", get.next());
		assertEquals("success POST {\"a\":1}", post.next());
	}

	@Test
	public void aRedirectedGetIsFollowedEvenWhileAPostRuns() throws Exception {
		Recorder first = new Recorder(), get = new Recorder(), post = new Recorder();
		http.doGet(0, base + "/echo", first);
		assertEquals("success GET ", first.next());
		http.doGet(1, base + "/moved", get);
		// After 150 ms the /moved GET is still inside its 400 ms server delay, so the POST starts
		// while the GET is in flight.
		Thread.sleep(150);
		http.doPost(2, base + "/slow", new JSONObject(), post);
		assertEquals("success GET ", get.next());
		assertEquals("success POST {}", post.next());
	}

	@Test
	public void nonLatinBodiesArriveAsUtf8() throws Exception {
		Recorder json = new Recorder(), text = new Recorder();
		// Both the JSONObject and the String overloads of doPost must send UTF-8, and the reply
		// must be read back as UTF-8.
		http.doPost(1, base + "/echo", new JSONObject().put("name", TEXT), json);
		assertEquals("success POST {\"name\":\"" + TEXT + "\"}", json.next());
		http.doPost(2, base + "/echo", TEXT, text);
		assertEquals("success POST " + TEXT, text.next());
	}

	@Test
	public void aGzipBodyReachesABinaryListenerUnzipped() throws Exception {
		final BlockingQueue<byte[]> got = new LinkedBlockingQueue<byte[]>();
		http.doGet(1, base + "/gzip", new BinaryHttpResponseListener() {
			@Override
			public void onSuccess(int errorCode, int feedbackId, byte[] result) {
				got.add(result);
			}

			@Override
			public void onFailure(int action, int errorType, String errorMsg, Throwable e) {
				// An empty array on failure makes the comparison below fail straight away instead
				// of waiting out the poll.
				got.add(new byte[0]);
			}

			@Override
			public void onFinish(int action) {
			}

			@Override
			public void onStart(int action, String url) {
			}

			@Override
			public void onNetworkChange(int action, boolean isConnected, int networkType) {
			}
		});
		assertEquals(TEXT, new String(got.poll(10, TimeUnit.SECONDS), StandardCharsets.UTF_8));
	}

	@Test
	public void aPostWithoutABodyIsSent() throws Exception {
		Recorder post = new Recorder();
		// The success is expected first and the finish after it.
		http.doPost(1, base + "/echo", post);
		assertEquals("success POST ", post.next());
		assertEquals("finish", post.next());
	}

	@Test
	public void aGetWithoutNetworkFailsAndFinishes() throws Exception {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Recorder get = new Recorder();
		http.doGet(1, base + "/echo", get);
		// With no active network the request ends with NET_CANNOT_USE and then finish.
		assertEquals("failure " + HttpResponseListener.NET_CANNOT_USE, get.next());
		assertEquals("finish", get.next());
	}

	/** The server reads the whole POST, then resets the connection without answering. */
	@Test
	public void aPostTheServerReadIsNotSentAgainWhenItsConnectionDrops() throws Exception {
		final AtomicInteger received = new AtomicInteger();
		// A backlog of 5 on a free loopback port.
		final ServerSocket dropping = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			try {
				while (true) {
					Socket s = dropping.accept();
					InputStream in = s.getInputStream();
					String head = "";
					// Reads the request head one byte at a time until the blank line; each byte is
					// cast to a char, which keeps ASCII header text intact.
					while (!head.endsWith("\r\n\r\n")) {
						head += (char) in.read();
					}
					// A case-insensitive, dot-all match pulls out Content-Length, and readNBytes
					// then consumes exactly that many bytes, so the count is raised only after the
					// whole POST has been read.
					int length = Integer.parseInt(head.replaceAll("(?is).*content-length: *(\\d+).*", "$1"));
					in.readNBytes(length);
					received.incrementAndGet();
					// A linger time of zero makes close reset the connection instead of closing it
					// normally.
					s.setSoLinger(true, 0);
					s.close();
				}
			} catch (Exception closed) {
				// the test is over
			}
		});
		// As a daemon, the thread blocked in accept cannot keep the JVM alive, and closing the
		// socket in finally makes accept throw, which ends the loop.
		t.setDaemon(true);
		t.start();
		try {
			Recorder post = new Recorder();
			http.doPost(1, "http://127.0.0.1:" + dropping.getLocalPort() + "/publish", new JSONObject().put("content", "hi"), post);
			assertEquals("failure " + HttpResponseListener.IO_EXCEPTION, post.next());
			// Exactly one POST has reached the server, so the request was not sent again after the
			// reset.
			assertEquals(1, received.get());
		} finally {
			dropping.close();
		}
	}
}
