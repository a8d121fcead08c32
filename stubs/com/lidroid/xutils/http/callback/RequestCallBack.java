// Stands in for xUtils 2's com.lidroid.xutils.http.callback.RequestCallBack: every method runs on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	/** Called before the request is sent. */
	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	/** Called for a status below 300. */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** msg is never null: the status and reason, or the cause's class name and message. */
	public abstract void onFailure(HttpException error, String msg);
}
