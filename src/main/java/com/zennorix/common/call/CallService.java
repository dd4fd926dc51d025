/*
 * Fetches a url over HTTP and returns the body. get returns the bytes to direct callers. As an
 * IntentService, it also serves screens that send broadcastUrl, broadcastSign and myFlag extras
 * and wait for the reply broadcast. serverUrl rewrites every address before a connection is
 * opened.
 */
package com.zennorix.common.call;

import android.app.IntentService;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 访问服务器：在工作线程里 GET broadcastUrl，再以 broadcastSign 为 action 发出广播，
 * extras 为 result（返回内容，失败时为空串）和 myFlag（调用方的标识）
 */
public class CallService extends IntentService {

	public CallService() {
		super("CallService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String result;
		try {
			// Any network or HTTP failure collapses into an empty result, which the receivers
			// check for.
			result = new String(get(intent.getStringExtra("broadcastUrl")), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			result = "";
		}
		Intent broadcast = new Intent(intent.getStringExtra("broadcastSign"));
		// Limits delivery to receivers in this app's own package.
		broadcast.setPackage(getPackageName());
		broadcast.putExtra("result", result);
		broadcast.putExtra("myFlag", intent.getStringExtra("myFlag"));
		sendBroadcast(broadcast);
	}

	/**
	 * GET 请求，返回内容；非 2xx 时抛出 IOException
	 */
	public static byte[] get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		try {
			// Integer division keeps the hundreds digit: 204 gives 2 and passes, 404 gives 4 and
			// throws.
			if (conn.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 系统属性 server.url（如 http://127.0.0.1:8080/）设置时，用它替换地址的协议、主机和端口；
	 * 地址中的空格和非 ASCII 字符按 UTF-8 转义
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("server.url");
		if (server != null && !server.isEmpty()) {
			// path is the first slash after the scheme's double slash; with none, the rewritten
			// url ends in a single slash. Trailing slashes of server.url are stripped so no double
			// slash appears.
			int path = url.indexOf('/', url.indexOf("//") + 2);
			url = server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
		}
		StringBuilder escaped = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			// Java bytes are signed, so every byte of a multi-byte UTF-8 character (0x80 to 0xFF)
			// is negative and is escaped here too, as are control characters, space and DEL; a
			// space becomes %20.
			if (b <= ' ' || b == 0x7f) {
				escaped.append(String.format("%%%02X", b & 0xff));
			} else {
				escaped.append((char) b);
			}
		}
		return escaped.toString();
	}
}
