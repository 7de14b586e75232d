/*
 * Asynchronous HTTP facade over OkHttp. get and post start a thread that builds and enqueues the
 * request, and the callback classes route failures and responses back through the static notify
 * methods. Each result becomes a RestResponse. With withHandler set, it is posted through a
 * ResponseHandler created on the calling thread; otherwise the callback runs directly on OkHttp's
 * callback thread.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bradetix.mall.entity.RestResponse;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Response;

/**
 * @Description 使用 OkHttp 访问网络的工具类
 */
public class HttpClientHelper {
	public final Context context;
	public final boolean withHandler;

	public HttpClientHelper(boolean withHandler, Context context) {
		this.withHandler = withHandler;
		this.context = context;
	}

	public static Context getContext(HttpClientHelper helper) {
		return helper.context;
	}

	public static void notifyError(ResponseHandler handler, ResponseCallback callback) {
		sendTimeoutError(handler, callback);
	}

	public static void notifyResponse(Context context, ResponseHandler handler, ResponseCallback callback,
									  Response response) {
		sendResponse(context, handler, callback, response);
	}

	public static boolean hasFileParam(HttpClientHelper helper, Map parameters) {
		return helper.containsFile(parameters);
	}

	public static HttpClientHelper newInstance(final Context context, boolean withHandler) {
		return new HttpClientHelper(withHandler, context);
	}

	public interface ResponseCallback {
		void onResult(RestResponse response);
	}

	/**
	 * Carries one result back to the thread that created it. The callback and response are set
	 * just before the message is sent, and each request gets a new handler, so results do not
	 * overwrite each other.
	 */
	public static final class ResponseHandler extends Handler {
		public final SoftReference<Context> contextRef;
		/**
		 * 需要带回去的对象
		 */
		public ResponseCallback callback = null;
		public RestResponse response = null;

		public ResponseHandler(Context context) {
			contextRef = new SoftReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// Results are dropped when the context was collected, is not an Activity, or is
			// finishing or destroyed, so a dead screen is never touched.
			if (contextRef.get() instanceof Activity) {
				final Activity activity = (Activity) contextRef.get();
				final boolean usable = !activity.isFinishing() && !activity.isDestroyed();
				if (usable && callback != null && response != null) {
					callback.onResult(response);
				}
			}
			// Clears any other queued messages that share this random id.
			removeMessages(msg.what);
		}
	}

	public static void sendTimeoutError(final ResponseHandler handler, final ResponseCallback callback) {
		RestResponse response = new RestResponse();
		// Every IOException, not only a timeout, is reported as HTTP 500 with a timeout message
		// and an empty JSON object as data.
		response.code = HttpURLConnection.HTTP_INTERNAL_ERROR;
		response.msg = "网络超时";
		response.extra = "";
		response.data = "{}";
		if (handler != null) {
			Random rd = new Random();
			// The id is random in 0 to 999 and serves only as the message's what value.
			final int id = rd.nextInt(1000);
			handler.response = response;
			handler.callback = callback;
			handler.sendEmptyMessage(id);
		} else {
			callback.onResult(response);
		}
	}

	public static void sendResponse(Context context, ResponseHandler handler, ResponseCallback callback,
									Response response) {
		RestResponse restResponse = HttpUtils.parseResponse(context, response);
		if (handler != null) {
			Random rd = new Random();
			final int id = rd.nextInt(1000);
			handler.response = restResponse;
			handler.callback = callback;
			handler.sendEmptyMessage(id);
		} else {
			callback.onResult(restResponse);
		}
	}

	public void get(String url, ResponseCallback callback) {
		// The handler is created here, on the caller's thread, so it binds to that thread's
		// Looper. When withHandler is true, calling from a thread without a Looper fails.
		final ResponseHandler handler = withHandler ? new ResponseHandler(context) : null;
		new Thread(new GetRequestTask(this, url, handler, callback)).start();
	}

	public final boolean containsFile(Map<String, Object> parameters) {
		boolean hasFile = false;
		if (EmptyChecks.isMapNotEmpty(parameters)) {
			final Collection<Object> values = parameters.values();
			for (Object object : values) {
				if (object instanceof File) {
					hasFile = true;
					break;
				} else if (object instanceof List) {
					final List<?> fileArray = (List<?>) object;
					// Only the first list element is checked: [File a, "x"] counts as a file
					// upload, while ["x", File a] does not.
					if (EmptyChecks.isListNotEmpty(fileArray) && fileArray.get(0) instanceof File) {
						hasFile = true;
						break;
					}
				}
			}
		}
		return hasFile;
	}

	public void post(String url, final Map<String, Object> parameters, ResponseCallback callback) {
		final ResponseHandler handler = withHandler ? new ResponseHandler(context) : null;
		new Thread(new PostRequestTask(this, url, parameters, handler, callback)).start();
	}
}
