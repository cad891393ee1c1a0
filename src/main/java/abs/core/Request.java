/*
 * Holds a URL and a loading flag. getConnector opens an HttpURLConnection with a connect and read
 * timeout of 15000 ms each, then raises the flag. The flag stays up until some caller clears it
 * with setLoading(false).
 */
package abs.core;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 一个HTTP GET请求; Response通过getConnector()取得连接, 关闭时把加载状态设回false.
 */
public class Request {
	private static final int TIMEOUT = 15000;
	private final String mUrl;
	private boolean mLoading = false;

	public Request(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public boolean isLoading() {
		return mLoading;
	}

	public void setLoading(boolean loading) {
		mLoading = loading;
	}

	/**
	 * 打开到url的连接, 并将请求标记为加载中
	 */
	public HttpURLConnection getConnector() throws MalformedURLException, IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// The flag is set only after the URL parses and openConnection returns, so a
		// MalformedURLException leaves it false.
		setLoading(true);
		return conn;
	}
}
