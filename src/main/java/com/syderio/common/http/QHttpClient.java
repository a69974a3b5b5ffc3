package com.syderio.common.http;

import com.syderio.common.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP on the shared background pool: the status and the body (the error body for a failed
 * status) go to the handler's onCompleted, an IO failure to its onThrowable. A null handler is
 * allowed where the caller wants no answer.
 */
public class QHttpClient {

	public void httpGet(String url, Map<String, String> params, QAsyncHandler<String> handler, Object cookie) {
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			char sep = url.indexOf('?') < 0 ? '?' : '&';
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
				sep = '&';
			}
		}
		request(sb.toString(), null, handler, cookie);
	}

	/** POSTs the bytes as the request body. */
	public void httpPost(String url, byte[] body, QAsyncHandler<String> handler, Object cookie) {
		request(url, body, handler, cookie);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void request(final String url, final byte[] body, final QAsyncHandler<String> handler, final Object cookie) {
		ThreadUtil.execute(new Runnable() {
			public void run() {
				int status;
				String content;
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setConnectTimeout(30000);
					c.setReadTimeout(60000);
					if (body != null) {
						c.setDoOutput(true);
						c.setRequestProperty("Content-Type", "application/octet-stream");
						OutputStream out = c.getOutputStream();
						out.write(body);
						out.close();
					}
					status = c.getResponseCode();
					InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int len;
					while (in != null && (len = in.read(buffer)) > 0) {
						baos.write(buffer, 0, len);
					}
					content = new String(baos.toByteArray(), "UTF-8");
					c.disconnect();
				} catch (IOException e) {
					if (handler != null) {
						handler.onThrowable(e, cookie);
					}
					return;
				}
				if (handler != null) {
					handler.onCompleted(status, content, cookie);
				}
			}
		});
	}
}
