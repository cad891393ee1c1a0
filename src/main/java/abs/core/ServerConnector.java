/*
 * Builds API and resource URLs on one host. The host is the cached IP address once a background
 * lookup has resolved it, and the domain name until then.
 */
package abs.core;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ServerConnector {
	public static final String ADMIN_API_URL = "/api/";
	private static String SERVER = "api.backend.example";
	/**
	 * Null until a lookup succeeds, and set back to null by clearIpCache.
	 */
	private static String sIp = null;

	public static String apiUrl(String module, String task) {
		return "http://" + getHost() + ADMIN_API_URL + module + "/" + task;
	}
	
	/**
	 * @param module 模块
	 * @param task 请求方法
	 * @param option 查询参数, 为空时不附加
	 * @return 请求url
	 */
	public static String apiUrl(String module, String task, String option) {
		return Util.isEmpty(option) ? 
				"http://" + getHost() + ADMIN_API_URL + module + "/" + task : 
					"http://" + getHost() + ADMIN_API_URL + module + "/" + task + "?" + option ;
	}

	public static void clearIpCache() {
		sIp = null;
	}

	/**
	 * IP未解析时先返回域名, 同时在后台线程中解析并缓存IP
	 */
	public static String getHost() {
		// Each call made while sIp is null starts a new lookup thread. A failed lookup leaves sIp
		// null, so the next call tries again.
		if (sIp == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						sIp = InetAddress.getByName(SERVER).getHostAddress();
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
				}
			}).start();
			return SERVER;
		}
		return sIp;
	}

	public static String normalizeUrl(String url, boolean ssl) {
		if (Util.isEmpty(url)) {
			return "";
		}
		if (url.indexOf("://") == -1) {// /uploads/..
			if (url.charAt(0) != '/') {
				url = ssl ? ("https://" + getHost() + "/" + url) : ("http://" + getHost() + "/" + url);
			} else {
				url = ssl ? ("https://" + getHost() + url) : ("http://" + getHost() + url);
			}
		}
		return url;
	}


}
