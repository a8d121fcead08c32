// Stands in for xUtils 2's com.lidroid.xutils.http.HttpHandler: only the return type of HttpUtils.send/download.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
