/*
 * main runs the launch method through JUnitCore, so the screen can be started from a plain Java
 * entry point. It prints any failure traces and exits with 0 on success and 1 otherwise. launch
 * waits for the list and the banner dialog, then prints the categories, the chosen one, the list
 * rows and the dialog's state.
 */
package com.syviza.as;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.syviza.as.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandInServer;

/**
 * The app's start, not a test (README): starts the stand-in servers, launches MainActivity under
 * Robolectric as the launcher would, lets the loads finish and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // System.exit stops the JVM even while other threads are still running, and the status
        // tells the caller whether launch succeeded.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        System.out.println("stand-in servers on 127.0.0.1:" + StandInServer.startAsProxy());
        // Built like the home screen's launch intent, with the MAIN action and the LAUNCHER
        // category.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        Spinner categories = (Spinner) activity.findViewById(R.id.categories);
        ListView list = (ListView) activity.findViewById(R.id.articles);
        // Waits until the list has an adapter and the banner dialog exists with its loading view
        // no longer visible.
        Wait.until(() -> list.getAdapter() != null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        for (int i = 0; i < 50; i++) { // a second more for the chosen category's articles
            Thread.sleep(20);
            // idle() runs the messages that Worker threads posted to the main looper, which is how
            // their replies reach MainActivity.
            shadowOf(Looper.getMainLooper()).idle();
        }
        print("categories", categories.getAdapter());
        System.out.println("chosen: " + categories.getSelectedItem());
        print("list", list.getAdapter());
        // Reports whether the latest dialog is still showing and whether its image view became
        // visible.
        Dialog banner = ShadowDialog.getLatestDialog();
        System.out.println("banner dialog: " + (banner.isShowing() ? "showing" : "closed") + ", image "
                + (banner.findViewById(R.id.dialog_img).getVisibility() == View.VISIBLE ? "shown" : "not shown"));
    }

    /**
     * Prints each adapter item's toString. With MainActivity's ArrayAdapters, these are the
     * category names and the row captions.
     */
    private static void print(String name, Adapter adapter) {
        System.out.println(name + ":");
        for (int i = 0; i < adapter.getCount(); i++) {
            System.out.println("  " + adapter.getItem(i));
        }
    }
}
