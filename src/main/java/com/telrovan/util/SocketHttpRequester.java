package com.telrovan.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Uploads text fields and files in one multipart/form-data POST. It goes through
 * HttpURLConnection, so the JVM's or the system's HTTP proxy setting applies.
 */
public class SocketHttpRequester {

	private static final String BOUNDARY = "---------------------------7da2137580612";

	/**
	 * Posts params as text parts and files as file parts; true when the server answers 200.
	 * Each file's stream is read to its end and closed.
	 */
	public static boolean post(String path, Map<String, String> params, List<FormFile> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(8000);
		conn.setReadTimeout(60000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(BOUNDARY).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
					sb.append(entry.getValue()).append("\r\n");
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			if (files != null) {
				byte[] buf = new byte[8192];
				for (FormFile file : files) {
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(BOUNDARY).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"").append(file.getParameterName())
							.append("\"; filename=\"").append(file.getFileName()).append("\"\r\n");
					sb.append("Content-Type: ").append(file.getContentType()).append("\r\n\r\n");
					out.write(sb.toString().getBytes("UTF-8"));
					InputStream in = file.getInStream();
					if (in != null) {
						try {
							int n;
							while ((n = in.read(buf)) > 0) {
								out.write(buf, 0, n);
							}
						} finally {
							in.close();
						}
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			return conn.getResponseCode() == 200;
		} finally {
			conn.disconnect();
		}
	}
}
