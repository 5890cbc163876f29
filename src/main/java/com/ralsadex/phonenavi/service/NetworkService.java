/*
 * Sends an HTTP GET built from a base address plus parameters and returns the body as UTF-8 text,
 * or null on any failure, timeout or exception.
 */
package com.ralsadex.phonenavi.service;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Map;

/**
 * 网络请求服务
 */
public class NetworkService {

	private static final String TAG = "NetworkService";

	private Context context;

	public NetworkService(Context context) {
		this.context = context;
	}

	/**
	 * HTTP GET 请求
	 * 
	 * @param uri
	 *            请求地址, 可带参数
	 * @param params
	 *            追加的参数(同地址一并编码), 可为null
	 * @return 返回码200时的内容(UTF-8), 没有返回时为null
	 */
	public String get(String uri, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuffer buffer = new StringBuffer(uri);
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					buffer.append(buffer.indexOf("?") < 0 ? "?" : "&");
					buffer.append(entry.getKey()).append("=");
					buffer.append(entry.getValue());
				}
			}
			URL url = new URL(buffer.toString());
			// 对地址中的中文和空格进行编码
			URI encoded = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(),
					url.getQuery(), null);
			conn = (HttpURLConnection) new URL(encoded.toASCIIString()).openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			conn.setRequestMethod("GET");
			// Anything other than 200, even another 2xx code, counts as failure.
			if (conn.getResponseCode() != 200) {
				Log.e(TAG, "response code " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int len;
			while ((len = in.read(data)) != -1) {
				out.write(data, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "get " + uri + " : " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
