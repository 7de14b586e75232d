/*
 * Runnable that turns a parameter map into one POST request and enqueues it, with the result
 * handled by PostCallback. The body type depends on the map. Any File value, or a list whose first
 * element is a File, makes the whole request multipart; otherwise every value is sent as a
 * URL-encoded form field.
 */
package app.common;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequestTask implements Runnable {
	public final HttpClientHelper helper;
	public final String url;
	/**
	 * Keys must be Strings, because each one is cast when the body is built and any other key type
	 * throws.
	 */
	public final Map intentMap;
	public final HttpClientHelper.ResponseCallback callback;
	public final HttpClientHelper.ResponseHandler handler;

	public PostRequestTask(HttpClientHelper helper, String url, Map intentMap, HttpClientHelper.ResponseHandler handler,
												HttpClientHelper.ResponseCallback callback) {
		this.helper = helper;
		this.url = url;
		this.intentMap = intentMap;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public void run() {
		final OkHttpClient client = HttpUtils.createHttpClientBuilder(url.startsWith("https")).build();
		final Request.Builder builder = HttpUtils.createRequestBuilder(HttpClientHelper.getContext(helper));
		if (HttpClientHelper.hasFileParam(helper, intentMap)) {
			builder.addHeader("Content-type", "multipart/form-data");
			final MultipartBody.Builder multipartBody = new MultipartBody.Builder();
			multipartBody.setType(MultipartBody.FORM);
			for (final Object _key : intentMap.keySet()) {
				final String key = (String) _key;
				final Object value = intentMap.get(key);
				// Null values are left out of the body rather than sent as empty fields.
				if (value == null) {
					continue;
				}
				if (value instanceof File) {
					final File file = (File) value;
					multipartBody.addFormDataPart(key, file.getName(), RequestBody.create(
							MediaType.parse("multipart/form-data"), file));
				} else if (value instanceof List) {
					final List<?> list = (List<?>) value;
					// A list becomes one part per non-null item under the same key. For example,
					// imgs=[a.jpg, b.jpg] yields two imgs file parts named a.jpg and b.jpg.
					for (Object item : list) {
						if (item == null) {
							continue;
						}
						if (item instanceof File) {
							final File file = (File) item;
							multipartBody.addFormDataPart(key, file.getName(), RequestBody.create(
									MediaType.parse("multipart/form-data"), file));
						} else {
							multipartBody.addFormDataPart(key, item.toString());
						}
					}
				} else {
					multipartBody.addFormDataPart(key, value.toString());
				}
			}
			final RequestBody body = multipartBody.build();
			builder.post(body);
		} else {
			final FormBody.Builder body = new FormBody.Builder();
			if (EmptyChecks.isMapNotEmpty(intentMap)) {
				for (final Object _key : intentMap.keySet()) {
					final String key = (String) _key;
					final Object value = intentMap.get(key);
					if (value == null) {
						continue;
					}
					// In the form branch each value is sent as its toString(), so a list becomes a
					// single text field.
					body.add(key, value.toString());
				}
			}
			builder.post(body.build());
		}
		builder.url(url);
		final Request request = builder.build();
		final Call call = client.newCall(request);
		call.enqueue(new PostCallback(this));
	}
}
