/*
 * Runs Response against the servers that StandInServer.startAsProxy brings up before each test.
 * The first test checks the parsed fields of a successful reply, the row cursor, and reuse: an
 * obtained Response that is not yet cycled makes checkMemoryLeak throw, and after cycle the next
 * obtain returns the same instance bound to the new Request. The second test covers the app's
 * Response subclass on a reply that reports a server error.
 */
package abs.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.syviza.as.http.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ResponseTest {
    private static final String CATEGORIES = "http://www.app-server.example/api/client/category_list";

    @Before
    public void startServers() throws Exception {
        StandInServer.startAsProxy();
    }

    @Test
    public void readsTheReplyAndIsReusedOnceCycled() throws Exception {
        Response r = Response.obtain(new abs.core.Request(CATEGORIES));
        assertTrue(r.isOk());
        assertEquals(0, r.getErrno());
        assertEquals("", r.getMsg());
        assertEquals(200, r.getStatusCode());
        assertTrue(r.getHeader("Content-Type").startsWith("application/json"));
        assertTrue(r.getText().startsWith("{"));
        assertEquals(2, r.getDataSet().getCount());
        // Each getRow call moves to the next row, so two identical calls give the first category
        // and then the second.
        assertEquals("News", r.getRow().get("name"));
        assertEquals("Health", r.getRow().get("name"));
        // The Response is still held, so the leak check throws. Once it is cycled, the check
        // passes.
        assertThrows(RuntimeException.class, Response::checkMemoryLeak);
        r.cycle();
        Response.checkMemoryLeak();

        abs.core.Request again = new abs.core.Request(CATEGORIES);
        // obtain returns the very instance that was cycled, now rebound to the new Request.
        assertSame(r, Response.obtain(again));
        assertSame(again, r.getRequest());
        // row(1) is the second data row, read as an array at column index 1 without moving the
        // cursor.
        assertEquals("Health", r.getDataSet().row(1).optString(1));
        assertThrows(RuntimeException.class, Response::checkMemoryLeak);
        r.cycle();
        Response.checkMemoryLeak();
    }

    @Test
    public void appResponseCarriesTheServersErrorAndFreesItsRequest() throws Exception {
        Request request = new Request("http://www.app-server.example/api/client/article_list?category_id=99");
        com.syviza.as.http.Response r = com.syviza.as.http.Response.obtain(request);
        // The flag is up once obtain returns, and here only cycle brings it down.
        assertTrue(request.isLoading());
        assertFalse(r.isOk());
        // An HTTP 200 can still carry an application error. errno 1 makes isOk false, and the data
        // set comes back empty.
        assertEquals(1, r.getErrno());
        assertEquals("unknown category: 99", r.getMsg());
        assertEquals(200, r.getStatusCode());
        assertEquals(0, r.getDataSet().getCount());
        r.cycle();
        assertFalse(request.isLoading());
        com.syviza.as.http.Response.checkMemoryLeak();
    }
}
