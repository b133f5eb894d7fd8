/*
 * Sends form-encoded POST requests to the coaching server and returns the answer body as text; the
 * login, alert and push-token code all go through post.
 */
package com.dratavo.connection;

import com.dratavo.WebkitURL;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The app's own requests to the coaching server at WebkitURL.domainURL. Call it off the UI thread.
 */
public class ServerConnection {

	/**
	 * Posts the form fields, given as name, value, name, value..., to the path and returns the
	 * answer. An unreachable server or an error status throws.
	 */
	public static String post(String path, String... fields) throws IOException {
		StringBuilder form = new StringBuilder();
		// Fields come in name and value pairs, and only the values are URL-encoded, so "username",
		// "a b" becomes username=a+b. An odd count throws at fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			if (i > 0) {
				form.append('&');
			}
			form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(WebkitURL.domainURL + path).openConnection();
		// Asking for output makes HttpURLConnection send a POST.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();

		InputStream in = connection.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(buffer)) > 0; ) {
			answer.write(buffer, 0, n);
		}
		in.close();
		return answer.toString("UTF-8");
	}
}
