/*
 * Drives the path from the main list into ArticleWebView. openFirstArticle launches MainActivity,
 * waits for three rows, taps the first, checks that the intent carries type 0 and a path name, and
 * builds ArticleWebView from that intent. The tests then check the URL the WebView loads, the page
 * text, the toolbar title, and the navigation button finishing the screen. They also check which
 * links load in place, the back key walking the WebView history, and when the progress bar shows
 * and hides.
 */
package com.syviza.as.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.syviza.as.R;
import com.syviza.as.Wait;
import com.syviza.as.http.Request;
import com.syviza.as.http.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleWebViewTest {
    private static final String ARTICLE = "http://www.app-server.example/article_webview.html?path=new-library";

    private ArticleWebView openFirstArticle() throws Exception {
        StandInServer.startAsProxy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.articles);
        // Three rows means both the first category's articles and the ads have been merged.
        // Waiting only for an adapter could tap a list that holds just one of them.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        // Type 0 is not 1, so MainActivity sent path_name rather than link.
        assertEquals(0, started.getIntExtra("type", -1));
        assertEquals("new-library", started.getStringExtra("path_name"));
        return Robolectric.buildActivity(ArticleWebView.class, started).setup().get();
    }

    @Test
    public void articleTapLoadsTheArticlePageAndTheArrowCloses() throws Exception {
        ArticleWebView screen = openFirstArticle();
        WebView webView = (WebView) screen.findViewById(R.id.myWebView);
        assertEquals(ARTICLE, shadowOf(webView).getLastLoadedUrl());
        // The page is fetched through Response because the WebView under Robolectric only records
        // the URL it is given.
        Response page = Response.obtain(new Request(ARTICLE));
        assertTrue(page.getText().contains("City opens a new library"));
        page.cycle();

        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        assertEquals("Articles", toolbar.getTitle().toString());
        // The navigation button is an ImageButton child of the Toolbar, so clicking every
        // ImageButton reaches it without a view id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linkRuleBackKeyAndProgressBar() throws Exception {
        ArticleWebView screen = openFirstArticle();
        WebView webView = (WebView) screen.findViewById(R.id.myWebView);
        // A link to an outside host is loaded in place. A link to the second host is not loaded,
        // and the last URL stays the article's.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://other.example/x");
        assertEquals("http://other.example/x", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.dermascope.com/a");
        assertEquals(ARTICLE, shadowOf(webView).getLastLoadedUrl());

        // Robolectric's WebView does not hand key events to its listener, as Android's does.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With no history, the listener returns false so the back key goes on to the activity.
        // With history, it consumes the key and calls goBack once.
        shadowOf(webView).setCanGoBack(false);
        assertFalse(keys.onKey(webView, KeyEvent.KEYCODE_BACK, back));
        shadowOf(webView).setCanGoBack(true);
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        ProgressBar bar = (ProgressBar) screen.findViewById(R.id.mProgressBar);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // At 100 the bar hides. A lower value shows it again with that progress, and going from
        // 100 to 40 proves it comes back.
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
        chrome.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
    }
}
