/*
 * Wraps xUtils POST requests: both public methods turn a map into body parameters through
 * buildParams and return the Cancelable for the request, with results going to the given callback.
 */
package com.cyvoria.yeyq.http;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * 网络请求工具类 (xUtils3)
 */
public class XUtil {

	/**
	 * POST 请求. 参数值为 null 的不发送; File 类型的值以 multipart 文件上传.
	 */
	public static <T> Callback.Cancelable Post(String url, Map<String, Object> params, Callback.CommonCallback<T> callback) {
		RequestParams requestParams = buildParams(url, params);
		return x.http().post(requestParams, callback);
	}

	/**
	 * 上传文件 (multipart 表单的 POST 请求)
	 */
	public static <T> Callback.Cancelable UpLoadFile(String url, Map<String, Object> params, Callback.CommonCallback<T> callback) {
		RequestParams requestParams = buildParams(url, params);
		// Forces multipart even when no value in the map is a File, whereas Post switches to
		// multipart only when one is.
		requestParams.setMultipart(true);
		return x.http().post(requestParams, callback);
	}

	private static RequestParams buildParams(String url, Map<String, Object> params) {
		RequestParams requestParams = new RequestParams(url);
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				Object value = entry.getValue();
				// A null value drops its key entirely; any other non-File value is sent as its
				// toString text, so Integer 5 goes as "5".
				if (value == null) {
					continue;
				}
				if (value instanceof File) {
					requestParams.setMultipart(true);
					requestParams.addBodyParameter(entry.getKey(), (File) value);
				} else {
					requestParams.addBodyParameter(entry.getKey(), value.toString());
				}
			}
		}
		return requestParams;
	}
}
