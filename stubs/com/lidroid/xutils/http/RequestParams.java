// Stands in for xUtils 2's com.lidroid.xutils.http.RequestParams: query-string and body parameters of a request.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps query and body pairs in call order and writes them itself to an HttpURLConnection, holding
 * the whole body, every file included, in memory before sending; xUtils 2 instead turns them into
 * an Apache HttpClient entity whose multipart form streams file parts.
 */
public class RequestParams {
	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	/** Used by HttpUtils: the url with the query-string parameters appended, UTF-8 url-encoded. */
	public String appendQuery(String url) throws IOException {
		if (queryParams.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.indexOf('?') < 0 ? '?' : '&');
		appendEncoded(sb, new ArrayList<Object[]>(queryParams));
		return sb.toString();
	}

	/** Used by HttpUtils: writes the body, url-encoded or, when a File is present, multipart/form-data. */
	public void writeBody(HttpURLConnection conn) throws IOException {
		boolean multipart = false;
		for (Object[] p : bodyParams) {
			multipart |= p[1] instanceof File;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (!multipart) {
			StringBuilder sb = new StringBuilder();
			appendEncoded(sb, bodyParams);
			body.write(sb.toString().getBytes("UTF-8"));
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		} else {
			String boundary = "----xutils" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			for (Object[] p : bodyParams) {
				StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
				head.append("Content-Disposition: form-data; name=\"").append(p[0]).append('"');
				if (p[1] instanceof File) {
					File file = (File) p[1];
					head.append("; filename=\"").append(file.getName()).append("\"\r\n");
					head.append("Content-Type: application/octet-stream\r\n\r\n");
					body.write(head.toString().getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						body.write(buf, 0, n);
					}
					in.close();
				} else {
					head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
					if (p[1] != null) {
						head.append(p[1]);
					}
					body.write(head.toString().getBytes("UTF-8"));
				}
				body.write("\r\n".getBytes("UTF-8"));
			}
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(body.size());
		OutputStream out = conn.getOutputStream();
		body.writeTo(out);
		out.close();
	}

	private static void appendEncoded(StringBuilder sb, List<Object[]> params) throws IOException {
		for (int i = 0; i < params.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(String.valueOf(params.get(i)[0]), "UTF-8"));
			if (params.get(i)[1] != null) {
				sb.append('=').append(URLEncoder.encode(String.valueOf(params.get(i)[1]), "UTF-8"));
			}
		}
	}
}
