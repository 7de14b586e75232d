/*
 * Runnable that builds one GET request, using a request builder made from the helper's context,
 * and enqueues it; the result flows to GetCallback.
 */
package app.common;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GetRequestTask implements Runnable {
	public final HttpClientHelper helper;
	public final String url;
	public final HttpClientHelper.ResponseCallback callback;
	public final HttpClientHelper.ResponseHandler handler;

	public GetRequestTask(HttpClientHelper helper, String url, HttpClientHelper.ResponseHandler handler,
												HttpClientHelper.ResponseCallback callback) {
		this.helper = helper;
		this.url = url;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public void run() {
		// A new client is built for each request, and the flag tells the builder whether the URL
		// uses HTTPS. enqueue returns at once, so this thread ends before the response arrives.
		final OkHttpClient client = HttpUtils.createHttpClientBuilder(url.startsWith("https")).build();
		final Request.Builder builder = HttpUtils.createRequestBuilder(HttpClientHelper.getContext(helper));
		builder.get();
		builder.url(url);
		final Request request = builder.build();
		final Call call = client.newCall(request);
		call.enqueue(new GetCallback(this));
	}
}
