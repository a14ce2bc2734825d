/*
 * Sends the framework's form-encoded POST requests on a new background thread and reports back on
 * the main thread. The request address travels in the same Hashtable as the form fields, under the
 * key the caller names, and is left out of the body. The body of a 200 reply goes to
 * SdkHttpListener.onResponse. Any other status, or any exception, ends in onError.
 */
package com.peltetra.Util;

import android.util.Log;

import com.peltetra.framework.PluginWrapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

public class HttpUtil {
	private static final String LOG_TAG = "HttpUtil";

	/**
	 * POSTs every param but the one named urlKey, form-encoded, to the address under urlKey, off the
	 * main thread. The listener is answered on the main thread: onResponse with the body of a 200
	 * answer, onError on any failure.
	 */
	public static void post(final Hashtable<String, String> params, final String urlKey,
			final SdkHttpListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = null;
				try {
					StringBuilder body = new StringBuilder();
					// Hashtable iteration order is unspecified, so the field order in the body can
					// vary. For example, {amount=6, server_url=<address>} with urlKey server_url
					// gives the body amount=6.
					for (Map.Entry<String, String> param : params.entrySet()) {
						if (param.getKey().equals(urlKey)) {
							continue;
						}
						if (body.length() > 0) {
							body.append('&');
						}
						body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(param.getValue(), "UTF-8"));
					}
					// If there is no entry under urlKey, new URL is given null and throws; the
					// catch turns that into onError.
					HttpURLConnection connection = (HttpURLConnection) new URL(params.get(urlKey)).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					OutputStream out = connection.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					// A non-200 status leaves response null without throwing, so the listener
					// still gets onError.
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = connection.getInputStream();
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
							bytes.write(buffer, 0, n);
						}
						in.close();
						response = bytes.toString("UTF-8");
					}
				} catch (Exception e) {
					Log.e(LOG_TAG, "post to " + params.get(urlKey) + " failed", e);
				}
				// The copy is final so the main-thread Runnable can capture it.
				final String answer = response;
				PluginWrapper.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (answer == null) {
							listener.onError();
						} else {
							listener.onResponse(answer);
						}
					}
				});
			}
		}).start();
	}
}
