/*
 * Checks a first start of main with two flight folders and one other folder: the title, the tab
 * labels, the flight rows and their order, and the About page. It also checks that open_count
 * grows by one with each start.
 */
package com.soldavel.airman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsTitleTabsFlightsAndAboutAndCountsStarts() throws Exception {
        App.mkdir("302#XYZ#2026-12-01#4#AMF");
        App.mkdir("17#ABC#2026-12-02#7#AMF");
        // This name has two parts, not the five of a flight folder, so it must not add a row; two
        // of each row button are expected.
        App.mkdir("notes#1");
        ActivityController<main> c = App.start();
        View screen = c.get().getWindow().getDecorView();
        assertEquals("Air Man", c.get().getActionBar().getTitle().toString());
        ArrayList<String> shown = App.texts(screen);
        assertTrue(shown.toString(), shown.containsAll(List.of("Flights", "Documents", "Checklists", "About")));
        // Flight 17, with index 7, must be listed before flight 302, with index 4.
        int first = shown.indexOf("ET-17 ETA-ABC ON 2026-12-02");
        assertTrue(shown.toString(), first >= 0 && first < shown.indexOf("ET-302 ETA-XYZ ON 2026-12-01"));
        assertEquals(2, App.tagged(screen, "btnFltActivate").size());
        assertEquals(2, App.tagged(screen, "btnFltDelete").size());
        assertEquals("1", File.ReadMap(App.dir(), "settings.txt").Get("open_count"));
        WebView about = (WebView) App.tagged(screen, "wvAbout").get(0);
        assertEquals(File.ReadString(File.getDirAssets(), "about.html"), shadowOf(about).getLastLoadDataWithBaseURL().data);

        // The first activity is torn down fully before the second start, so the count read next
        // comes from that second start.
        c.pause().stop().destroy();
        App.start();
        assertEquals("2", File.ReadMap(App.dir(), "settings.txt").Get("open_count"));
    }
}
