/*
 * Launches LocalActivity under Robolectric. It checks that the content view's first child is a
 * WebView with JavaScript on, that Mgr sees the activity as current and counts it alive, and that
 * pause and destroy undo those. It also checks that the WebViewClient loads an https link in place
 * but declines a mailto link.
 */
package abs.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocalActivityTest {

    @Test
    public void showsAWebViewThatLoadsHttpLinksInPlaceAndReportsToMgr() {
        // Mgr's count is static and shared by every test in the JVM, so the test compares against
        // the value read before launching.
        int alive = Mgr.getAliveCount();
        ActivityController<LocalActivity> controller = Robolectric.buildActivity(LocalActivity.class).setup();
        LocalActivity activity = controller.get();
        WebView webView = activity.getWebView();
        assertSame(webView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertSame(activity, Mgr.getCurrent());
        assertEquals(alive + 1, Mgr.getAliveCount());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/a"));
        assertEquals("https://example.org/a", shadowOf(webView).getLastLoadedUrl());
        // Returning false leaves the mailto link to the system. The last loaded URL is still the
        // https one, so nothing was loaded.
        assertFalse(client.shouldOverrideUrlLoading(webView, "mailto:someone@example.org"));
        assertEquals("https://example.org/a", shadowOf(webView).getLastLoadedUrl());

        controller.pause();
        assertNull(Mgr.getCurrent());
        // Only destroy lowers the alive count; pause has already cleared the current activity.
        controller.stop().destroy();
        assertEquals(alive, Mgr.getAliveCount());
    }
}
