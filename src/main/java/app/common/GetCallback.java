/*
 * OkHttp callback for GET requests: a failed call is reported through the task's handler and
 * callback as a timeout-style error, and a received response is parsed and delivered the same way.
 */
package app.common;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GetCallback implements Callback {
	public final GetRequestTask task;

	public GetCallback(GetRequestTask task) {
		this.task = task;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		HttpClientHelper.notifyError(task.handler, task.callback);
	}

	@Override
	public void onResponse(Call call, Response response) {
		HttpClientHelper.notifyResponse(HttpClientHelper.getContext(task.helper), task.handler, task.callback, response);
	}
}
