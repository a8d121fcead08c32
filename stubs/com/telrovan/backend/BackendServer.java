/*
 * Stands in for the app's own backend (webUrl / webBgUrl in UIControlUtil) and its update hosts,
 * which can't be had here. A small HTTP server on 127.0.0.1 with in-memory state. The app reaches
 * it as the JVM's HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so requests for any
 * host arrive with their absolute URI and are routed on the path alone.
 */
package com.telrovan.backend;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BackendServer {

	private static final String USER_IMAGES = "/source/images/userimg/";
	/** The versionCode of src/main/AndroidManifest.xml: the update check then offers nothing. */
	private static final String APP_VERSION = "1";

	private final HttpServer server;
	private final ExecutorService executor;
	private final Api api = new Api();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private BackendServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	/** Starts a server on 127.0.0.1 at that port (0 = any free port). */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("backend could not start on port " + port, e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Starts the server alone on the port given as the first argument and keeps it running. */
	public static void main(String[] args) {
		BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("backend listening on 127.0.0.1:" + backend.getPort());
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path == null) {
			path = "/";
		}
		if (path.endsWith("/version/witcontact.html")) {
			send(exchange, 200, "text/html;charset=UTF-8", APP_VERSION.getBytes(StandardCharsets.UTF_8));
			return;
		}
		int images = path.indexOf(USER_IMAGES);
		if (images >= 0) {
			byte[] bytes = api.userImage(path.substring(images + USER_IMAGES.length()));
			if (bytes == null) {
				sendJson(exchange, 404, Api.fail("文件不存在"));
			} else {
				send(exchange, 200, path.endsWith(".zip") ? "application/zip" : "application/octet-stream", bytes);
			}
			return;
		}
		// The endpoint is the path after the context folder: /mavenwitlinkweb/user/login.do
		int folderEnd = path.indexOf('/', 1);
		JsonObject reply = null;
		if (path.endsWith(".do") && folderEnd > 0) {
			try {
				Request request = new Request(exchange.getRequestURI().getRawQuery(),
						exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody());
				reply = api.handle(path.substring(folderEnd + 1), request);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = Api.fail("服务器异常");
			}
		}
		if (reply == null) {
			sendJson(exchange, 404, Api.fail("接口不存在"));
		} else {
			sendJson(exchange, 200, reply);
		}
	}

	private void sendJson(HttpExchange exchange, int status, JsonObject reply) throws IOException {
		send(exchange, status, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
