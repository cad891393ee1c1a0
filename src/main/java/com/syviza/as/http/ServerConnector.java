/*
 * Builds URLs for the app server and the ad server from fixed host names, and holds a
 * package-visible resolved IP that the resolver runnables fill in and clearIpCache() resets. For
 * example apiUrl("user", "login", "a=1") gives the scheme and app host followed by
 * /api/user/login?a=1, and an empty query leaves out the "?".
 */
package com.syviza.as.http;

import com.syviza.as.util.Util;

public class ServerConnector {

    public static String SERVER = "www.app-server.example";
    public static final String ADMIN_API_URL="/api/";
    static String sIp;

    public static void clearIpCache() {
        sIp = null;
    }

    public static String getHost() {
        return SERVER;
    }

    public static String getAdHost() {
        return "ads.ad-server.example";
    }

    public static String apiUrl(String module, String m, String q) {
        return Util.isEmpty(q) ? "http://" + getHost() + ADMIN_API_URL + module
                + "/" + m : "http://" + getHost() + ADMIN_API_URL + module + "/" + m + "?" + q;
    }

    public static String apiUrl(String module, String m) {
        return "http://" + getHost() + ADMIN_API_URL + module + "/" + m;
    }


    public static String adApiUrl(String module, String m) {
        return "http://" + getAdHost() + ADMIN_API_URL + module + "/" + m;
    }

    /**
     * A relative path gets the chosen scheme and app host in front, with a slash added when
     * missing, so "img/a.png" and "/img/a.png" give the same URL; anything containing "://" is
     * returned as is, and input Util.isEmpty accepts gives an empty string.
     */
    public static String normalizeUrl(String url, boolean https) {
        if (Util.isEmpty(url)) {
            return "";
        } else if (url.indexOf("://") == -1) {
            if (url.charAt(0) == '/') {
                return https ? "https://" + getHost() + url
                        : "http://" + getHost() + url;
            }
            return https ? "https://" + getHost() + "/" + url : "http://"
                    + getHost() + "/" + url;
        } else {
            return url;
        }
    }
}
