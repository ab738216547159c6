/*
 * Runs one form POST off the main thread. The caller builds the task with its fields, may set a
 * listener, and calls execute with the URL. doInBackground encodes the fields, sends them and
 * reads the whole reply, turning any exception or non-200 status into SVR_ERROR. onPostExecute
 * then gives that string to the listener on the main thread, so a listener set after the task has
 * finished is not called.
 */
package t2v.protocol;

import android.os.AsyncTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import t2v.var.SendParameter;

/**
 * Posts its form fields to the URL given to execute and hands the reply body, or "SVR_ERROR" on
 * any failure, to the listener on the main thread.
 */
public class ServerInterface extends AsyncTask<String, Void, String> {

	/**
	 * Returned in place of a reply body, so a listener detects failure by comparing the result
	 * with this value.
	 */
	public static final String SVR_ERROR = "SVR_ERROR";
	/**
	 * Applied to connecting and, separately, to reading the reply.
	 */
	private static final int TIMEOUT_MS = 10000;

	public interface OnTaskExecutionFinished {
		void OnTaskFihishedEvent(String result);
	}

	private final ArrayList<SendParameter> params;
	private OnTaskExecutionFinished listener;

	public ServerInterface(ArrayList<SendParameter> params) {
		this.params = params;
	}

	public void setOnTaskFinishedEvent(OnTaskExecutionFinished listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (SendParameter p : params) {
				// Fields are joined as name=value pairs separated by '&', and both sides are
				// URL-encoded, so a value of "a b&c" is sent as a+b%26c. A null name or value
				// throws inside the try and so ends as SVR_ERROR.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
			// Only urls[0] is used, and any further arguments to execute are ignored. Calling
			// execute with no argument throws here and returns SVR_ERROR.
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Any status other than 200, including other 2xx codes, gives SVR_ERROR, and the reply
			// body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return SVR_ERROR;
			}
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			return SVR_ERROR;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early returns, so any connection that was
				// opened is disconnected.
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the main thread. With no listener the result is dropped.
		if (listener != null) {
			listener.OnTaskFihishedEvent(result);
		}
	}
}
