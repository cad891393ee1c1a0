/*
 * Drives MainActivity under Robolectric with HTTP requests routed through the proxy that
 * StandInServer.startAsProxy sets up, then checks the category spinner, the article list, the
 * toast for an unknown category and the intent that an ad tap starts. Every test begins from the
 * state start leaves: an activity whose article list already holds three rows.
 */
package com.syviza.as.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.syviza.as.R;
import com.syviza.as.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private Spinner categories;
    private ListView list;

    @Before
    public void start() throws Exception {
        // Called before the activity is built, so the proxy properties are already set when it
        // makes its requests; later calls reuse the server from the first call.
        StandInServer.startAsProxy();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        categories = (Spinner) activity.findViewById(R.id.categories);
        list = (ListView) activity.findViewById(R.id.articles);
        // The list fills asynchronously, so this polls until the first category's three rows are
        // in: two articles and one ad, as the second test shows.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }

    /**
     * Joins the adapter's items with "|". For example, two items give "News|Health", and an empty
     * adapter gives an empty string.
     */
    private static String items(Adapter adapter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            sb.append(i == 0 ? "" : "|").append(adapter.getItem(i));
        }
        return sb.toString();
    }

    @Test
    public void showsCategoriesFromTheServer() {
        assertEquals("News|Health", items(categories.getAdapter()));
    }

    @Test
    public void showsTheChosenCategorysPublishedArticlesThenAds() throws Exception {
        assertEquals("City opens a new library|Rain expected this weekend|Ad: spring sale", items(list.getAdapter()));
        // Position 1 is Health, the second spinner entry. Selecting it starts a new load, so the
        // test waits for the count to drop to 2 before comparing.
        categories.setSelection(1);
        Wait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("Walking every day|Ad: spring sale", items(list.getAdapter()));
    }

    @Test
    public void unknownCategoryShowsTheServersMessage() throws Exception {
        // No category row has id 99, so the server's article_list branch answers with errno 1 and
        // this message, which the activity must show as a toast.
        activity.loadArticles(99);
        Wait.until(() -> "unknown category: 99".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void adTapOpensItsLink() {
        // Position 2 is the ad that follows the two News articles; no view is passed with the
        // click.
        list.performItemClick(null, 2, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleWebView.class.getName(), started.getComponent().getClassName());
        // Because the default is 0, an intent without a type extra fails this check.
        assertEquals(1, started.getIntExtra("type", 0));
        assertEquals("http://ads.ad-server.example/go/spring-sale", started.getStringExtra("link"));
    }
}
