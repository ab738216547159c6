/*
 * Runs ServerInterface against a local JDK HttpServer whose handler echoes the request method and
 * form body. The tests check that a POST of SendParameter pairs reaches the listener as the reply
 * text, and that both a 404 and an unreachable port reach it as SVR_ERROR.
 */
package t2v.protocol;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import t2v.var.SendParameter;

@RunWith(RobolectricTestRunner.class)
public class ServerInterfaceTest {

	/**
	 * Sends two fixed pairs to the URL and waits on the main looper for the reply; it returns null
	 * if no reply comes within the polling limit.
	 */
	private String post(String url) throws Exception {
		ArrayList<SendParameter> params = new ArrayList<SendParameter>();
		params.add(new SendParameter("p_mode", "img ad"));
		params.add(new SendParameter("p_pgmname", "CALENDAR"));
		final AtomicReference<String> result = new AtomicReference<String>();
		ServerInterface sif = new ServerInterface(params);
		sif.execute(url);
		// The listener is set after execute, and the test relies on the reply reaching it only
		// when the loop below idles the main looper.
		sif.setOnTaskFinishedEvent(new ServerInterface.OnTaskExecutionFinished() {
			@Override
			public void OnTaskFihishedEvent(String reply) {
				result.set(reply);
			}
		});
		// Polls at most 3000 times at 10 ms each, about 30 seconds, and runs pending main-thread
		// work on each pass.
		for (int i = 0; i < 3000 && result.get() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return result.get();
	}

	@Test
	public void postsTheFormAndHandsOnTheReply() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ads", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = ("got " + exchange.getRequestMethod() + " " + form).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort();
			// The form is URL-encoded, so the space in "img ad" arrives as '+', and the pairs keep
			// the order they had in the list.
			assertEquals("got POST p_mode=img+ad&p_pgmname=CALENDAR", post(url + "/ads"));
			// No context matches this path, so HttpServer answers 404, and the reply handed on is
			// SVR_ERROR rather than a body.
			assertEquals("SVR_ERROR", post(url + "/missing"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void unreachableServerGivesServerError() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Stopping the bound server frees its port, so the connection to that port fails.
		int port = server.getAddress().getPort();
		server.stop(0);
		assertEquals("SVR_ERROR", post("http://127.0.0.1:" + port + "/ads"));
	}
}
