// Stands in for xUtils 2's com.lidroid.xutils.HttpUtils: requests over HttpURLConnection on a background
// thread, with the callbacks posted to the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private int connTimeout = 15000;
	private int soTimeout = 15000;

	public HttpUtils() {
	}

	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
		this.soTimeout = connTimeout;
	}

	public HttpUtils configTimeout(int timeout) {
		this.connTimeout = timeout;
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		this.soTimeout = timeout;
		return this;
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		run(method, url, params, null, callBack);
		// The returned handler is a new object with no tie to the request, so it cannot stop it,
		// unlike xUtils, whose HttpHandler can cancel the request it runs.
		return new HttpHandler<T>();
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		run(HttpMethod.GET, url, null, target, callBack);
		return new HttpHandler<File>();
	}

	/** Runs the request; with a target the body is written to that file and the result is the File. */
	private <T> void run(final HttpMethod method, final String url, final RequestParams params, final String target,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		if (callBack != null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
		}
		EXECUTOR.execute(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				Object result = null;
				String msg = null;
				Throwable cause = null;
				try {
					String fullUrl = params == null ? url : params.appendQuery(url);
					HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
					conn.setConnectTimeout(connTimeout);
					conn.setReadTimeout(soTimeout);
					conn.setRequestMethod(method.name());
					if (method == HttpMethod.POST) {
						(params == null ? new RequestParams() : params).writeBody(conn);
					}
					int code = conn.getResponseCode();
					if (code < 300) {
						InputStream in = conn.getInputStream();
						OutputStream out;
						if (target != null) {
							File file = new File(target);
							if (file.getParentFile() != null) {
								file.getParentFile().mkdirs();
							}
							out = new FileOutputStream(file);
							result = file;
						} else {
							out = new ByteArrayOutputStream();
						}
						byte[] buf = new byte[8192];
						int n;
						// onLoading is never called while the body is copied, unlike xUtils, which
						// reports transfer progress to it.
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
						in.close();
						out.close();
						if (target == null) {
							result = ((ByteArrayOutputStream) out).toString("UTF-8");
						}
					} else {
						msg = code + " " + conn.getResponseMessage();
					}
					conn.disconnect();
				} catch (Throwable e) {
					msg = e.toString();
					cause = e;
				}
				if (callBack == null) {
					return;
				}
				final Object success = result;
				final String failure = msg;
				final Throwable error = cause;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							callBack.onSuccess(new ResponseInfo<T>((T) success));
						} else {
							callBack.onFailure(new HttpException(failure, error), failure);
						}
					}
				});
			}
		});
	}
}
