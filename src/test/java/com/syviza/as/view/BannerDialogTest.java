/*
 * Checks BannerDialog under Robolectric. The dialog that MainActivity opens after setup shows a
 * spinning progress wheel and can't be cancelled while its image loads. It then shows the image at
 * 320 by 480 dp, and a tap closes it, opens the link in ArticleWebView and saves the link in
 * shared preferences. A second test checks that the dialog closes itself when its image can't be
 * fetched.
 */
package com.syviza.as.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.syviza.as.R;
import com.syviza.as.Wait;
import com.syviza.as.activity.ArticleWebView;
import com.syviza.as.activity.MainActivity;
import com.syviza.as.bean.Banner;
import com.syviza.as.util.SPUtil;
import com.syviza.as.util.Util;
import com.syviza.as.view.dialog.ProgressWheel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BannerDialogTest {
    private static final String LINK = "http://ads.ad-server.example/go/banner";

    @Before
    public void startServers() throws Exception {
        // Runs before each test, but startAsProxy keeps the first server it starts, so only one
        // server runs per JVM.
        StandInServer.startAsProxy();
    }

    @Test
    public void bannerShowsScaledAndATapOpensAndRemembersItsLink() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears only some time after setup, so the test polls for it instead of
        // reading it at once.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        BannerDialog dialog = (BannerDialog) ShadowDialog.getLatestDialog();
        // Checked right after the dialog appears, while the wheel should still be spinning and the
        // dialog must not be cancelable.
        assertTrue(((ProgressWheel) dialog.findViewById(R.id.progressWheel)).isSpinning());
        assertFalse(shadowOf(dialog).isCancelable());
        ImageView image = (ImageView) dialog.findViewById(R.id.dialog_img);
        // The image view turns visible once the bitmap is in, and by then the loading view has to
        // be gone.
        Wait.until(() -> image.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.findViewById(R.id.loading).getVisibility());
        // The expected sizes go through Util.dip2px with the activity, so they match the density
        // of Robolectric's display.
        assertEquals(Util.dip2px(main, 320), ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(Util.dip2px(main, 480), ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

        image.performClick();
        // A single tap must dismiss the dialog, start ArticleWebView and write the link under
        // banner_link in the "data" preferences. The preference is read back with an empty
        // default, so a missing value fails the check.
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleWebView.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", 0));
        assertEquals(LINK, started.getStringExtra("link"));
        assertEquals(LINK, SPUtil.getString(main, "data", "banner_link", ""));
        Banner banner = new Banner();
        banner.img = "http://ads.ad-server.example/banner.png";
        // A Banner with only img set gives a cancelable dialog, unlike the one MainActivity showed
        // from the server's banner data.
        assertTrue(shadowOf(new BannerDialog(main, banner)).isCancelable());
    }

    @Test
    public void anImageThatCannotBeLoadedClosesTheDialog() throws Exception {
        Banner banner = new Banner();
        // The ad host serves only files found beside the data file and answers 404 otherwise, so
        // this URL is expected to fail.
        banner.img = "http://ads.ad-server.example/missing.png";
        // A plain Activity hosts the dialog, so no MainActivity is built and no other dialog or
        // request is started.
        BannerDialog dialog = new BannerDialog(Robolectric.buildActivity(Activity.class).setup().get(), banner);
        dialog.show();
        assertTrue(dialog.isShowing());
        // The dialog closes only after the download fails, so the test polls rather than checking
        // at once.
        Wait.until(() -> !dialog.isShowing());
    }
}
