/*
 * Checks URL building in two ServerConnector classes. The app's class joins module, method and an
 * optional query onto its server. The core class uses a host that can become a cached IP resolved
 * in the background, so clearIpCache is called before its assertions to keep the host name in the
 * expected URLs. The last test covers normalizeUrl on null, empty, relative, rooted and absolute
 * inputs.
 */
package abs.core;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class ServerConnectorTest {

    @Test
    public void buildsApiAndAdUrls() {
        assertEquals("http://www.app-server.example/api/client/category_list",
                com.syviza.as.http.ServerConnector.apiUrl("client", "category_list"));
        assertEquals("http://www.app-server.example/api/client/article_list?category_id=2",
                com.syviza.as.http.ServerConnector.apiUrl("client", "article_list", "category_id=2"));
        // An empty query adds no "?". The core class below also drops a null one.
        assertEquals("http://www.app-server.example/api/client/article_list",
                com.syviza.as.http.ServerConnector.apiUrl("client", "article_list", ""));
        assertEquals("http://ads.ad-server.example/api/sdk/sk_ads",
                com.syviza.as.http.ServerConnector.adApiUrl("sdk", "sk_ads"));
        ServerConnector.clearIpCache();
        assertEquals("http://api.backend.example/api/user/login?u=a", ServerConnector.apiUrl("user", "login", "u=a"));
        assertEquals("http://api.backend.example/api/user/login", ServerConnector.apiUrl("user", "login", null));
    }

    @Test
    public void getHostResolvesInTheBackgroundAndCachesTheIp() throws Exception {
        // SERVER is switched to localhost through reflection so that resolving needs no network.
        // The finally restores the name and clears the cache so later tests see the host name
        // again.
        ReflectionHelpers.setStaticField(ServerConnector.class, "SERVER", "localhost");
        try {
            ServerConnector.clearIpCache();
            // The first call returns the name at once. The loop then polls up to 100 × 20 ms,
            // about 2 s, for the resolved IP to take its place.
            assertEquals("localhost", ServerConnector.getHost());
            for (int i = 0; i < 100 && ServerConnector.getHost().equals("localhost"); i++) {
                Thread.sleep(20);
            }
            String ip = ServerConnector.getHost();
            assertEquals(InetAddress.getByName("localhost").getHostAddress(), ip);
            assertEquals("http://" + ip + "/api/m/t", ServerConnector.apiUrl("m", "t"));
            Thread.sleep(200);
        } finally {
            ReflectionHelpers.setStaticField(ServerConnector.class, "SERVER", "api.backend.example");
            ServerConnector.clearIpCache();
        }
    }

    @Test
    public void normalizesEmptyRelativeRootedAndAbsoluteUrls() {
        // null and "" give empty. A relative path gets the host and "/" put in front, a leading
        // "/" is kept, and a URL with a scheme comes back unchanged. The boolean chooses https
        // over http.
        assertEquals("", com.syviza.as.http.ServerConnector.normalizeUrl(null, false));
        assertEquals("http://www.app-server.example/up/a.png", com.syviza.as.http.ServerConnector.normalizeUrl("up/a.png", false));
        assertEquals("https://www.app-server.example/up/a.png", com.syviza.as.http.ServerConnector.normalizeUrl("/up/a.png", true));
        assertEquals("ftp://h/a", com.syviza.as.http.ServerConnector.normalizeUrl("ftp://h/a", true));
        ServerConnector.clearIpCache();
        assertEquals("", ServerConnector.normalizeUrl("", true));
        assertEquals("https://api.backend.example/up/a.png", ServerConnector.normalizeUrl("up/a.png", true));
        assertEquals("http://api.backend.example/up/a.png", ServerConnector.normalizeUrl("/up/a.png", false));
        assertEquals("http://h/a", ServerConnector.normalizeUrl("http://h/a", false));
    }
}
