/*
 * Stands in for the app's own backend (webUrl / webBgUrl in UIControlUtil), which can't be had
 * here. One request's parameters: query string, urlencoded body and multipart text parts merged
 * into one map; multipart file parts kept in memory.
 */
package com.telrovan.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Request {

	/** One uploaded file part: its part name and its bare file name. */
	static class Upload {
		final String field;
		final String fileName;
		final byte[] bytes;

		Upload(String field, String fileName, byte[] bytes) {
			this.field = field;
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=(?:\"([^\"]*)\"|([^;\\s]*))");
	private static final Pattern FILENAME = Pattern.compile("(?i)filename=(?:\"([^\"]*)\"|([^;\\s]*))");
	private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(?:\"([^\"]*)\"|([^;\\s]*))");

	final Map<String, String> params = new HashMap<String, String>();
	final List<Upload> uploads = new ArrayList<Upload>();

	Request(String rawQuery, String contentType, InputStream body) throws IOException {
		parseUrlEncoded(rawQuery);
		byte[] data = readAll(body);
		if (data.length == 0) {
			return;
		}
		Matcher m = contentType == null ? null : BOUNDARY.matcher(contentType);
		if (contentType != null && contentType.toLowerCase().contains("multipart/") && m.find()) {
			parseMultipart(data, m.group(1) != null ? m.group(1) : m.group(2));
		} else {
			parseUrlEncoded(new String(data, StandardCharsets.ISO_8859_1));
		}
	}

	/** The parameter's value, "" when absent. */
	String get(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	/** The parameter's value, null when absent. */
	String opt(String name) {
		return params.get(name);
	}

	private void parseUrlEncoded(String text) throws UnsupportedEncodingException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private void parseMultipart(byte[] data, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(data, delim, 0);
		while (pos >= 0) {
			pos += delim.length;
			if (pos + 1 < data.length && data[pos] == '-' && data[pos + 1] == '-') {
				break;
			}
			int headStart = indexOf(data, new byte[] { '\n' }, pos);
			if (headStart < 0) {
				break;
			}
			headStart++;
			int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			int dataStart = headEnd + 4;
			if (headEnd < 0) {
				headEnd = indexOf(data, "\n\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
				dataStart = headEnd + 2;
			}
			if (headEnd < 0) {
				break;
			}
			int next = indexOf(data, delim, dataStart);
			int dataEnd = next < 0 ? data.length : next;
			if (dataEnd > dataStart && data[dataEnd - 1] == '\n') {
				dataEnd--;
				if (dataEnd > dataStart && data[dataEnd - 1] == '\r') {
					dataEnd--;
				}
			}
			addPart(new String(data, headStart, headEnd - headStart, StandardCharsets.UTF_8),
					copy(data, dataStart, Math.max(dataStart, dataEnd)));
			pos = next;
		}
	}

	private void addPart(String headers, byte[] content) {
		String disposition = null;
		for (String line : headers.split("\r?\n")) {
			if (line.toLowerCase().startsWith("content-disposition:")) {
				disposition = line;
			}
		}
		if (disposition == null) {
			return;
		}
		Matcher name = NAME.matcher(disposition);
		if (!name.find()) {
			return;
		}
		String field = name.group(1) != null ? name.group(1) : name.group(2);
		Matcher file = FILENAME.matcher(disposition);
		if (file.find()) {
			String fileName = file.group(1) != null ? file.group(1) : file.group(2);
			fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
			if (!fileName.isEmpty()) {
				uploads.add(new Upload(field, fileName, content));
			}
		} else {
			params.put(field, new String(content, StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static byte[] copy(byte[] data, int from, int to) {
		byte[] part = new byte[to - from];
		System.arraycopy(data, from, part, 0, part.length);
		return part;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
