/*
 * Checks startup features of the app under Robolectric: the settings download, the startup ad,
 * signup activation, the expiry toast, the settings screen and the hello box. startWith writes
 * settings.txt as a returning user's, puts the test's own pairs on top, and then starts the app.
 * Download tests wait through until, which alternates sleeps with looper runs, and read results
 * back through setting. startServing always stops its server and restores the host property, even
 * when the wait fails.
 */
package com.soldavel.airman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {
    /** Writes settings.txt as a returning user's, then starts the app. */
    private static void startWith(String... kv) throws Exception {
        // The defaults go in before the loop so that pairs from kv replace them. kv is read as
        // key, value pairs, so an odd count throws on the last key.
        Map m = new Map();
        m.Initialize();
        m.Put("date_of_installation", DateTime.getNow());
        m.Put("activated", "0");
        for (int i = 0; i < kv.length; i += 2) m.Put(kv[i], kv[i + 1]);
        File.WriteMap(App.dir(), "settings.txt", m);
        // The static field keeps its value between starts, so it is cleared here;
        // adWithoutShowKeyIsUntitled expects it to be empty.
        advertizement._adtitle = "";
        App.start();
    }

    /** Lets the main looper run until the condition holds (the download runs on its own thread). */
    private static void until(BooleanSupplier done) throws Exception {
        // At most 50 rounds, each a 100 ms sleep that gives the download thread time and then
        // App.idle for the main looper. A condition that already holds costs no wait.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            App.idle(5000);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String setting(String key) {
        try {
            return (String) File.ReadMap(App.dir(), "settings.txt").Get(key);
        } catch (Exception e) {
            // The checked exception is wrapped so that setting can be called inside the lambdas
            // passed to until.
            throw new RuntimeException(e);
        }
    }

    /** Starts the app with the settings server serving the body. */
    private static void startServing(byte[] body) throws Exception {
        // The old value is kept so the finally block can put the property back, or clear it when
        // it was unset, whatever App.serve set.
        String old = System.getProperty("b4x.http.host");
        HttpServer server = App.serve(body);
        try {
            startWith("open_count", "3");
            // Either outcome ends the wait, so one helper serves both the good body and the
            // non-JSON one; each test then asserts which of the two happened.
            until(() -> setting("support_email") != null || ShadowToast.showedToast("Failed to read json settings"));
        } finally {
            server.stop(0);
            if (old == null) System.clearProperty("b4x.http.host");
            else System.setProperty("b4x.http.host", old);
        }
    }

    @Test
    public void servedSettingsLandInSettingsFile() throws Exception {
        startServing(Files.readAllBytes(Path.of("stubs/airmansettings.json")));
        assertEquals("support@airman.example", setting("support_email"));
        assertEquals("0", setting("activated"));
    }

    @Test
    public void bodyThatIsNotJsonShowsJsonToast() throws Exception {
        // The server answers, but the body cannot be parsed, so the JSON toast is expected rather
        // than the download one.
        startServing("<html>".getBytes(StandardCharsets.UTF_8));
        assertTrue(ShadowToast.showedToast("Failed to read json settings"));
    }

    @Test
    public void serverDownShowsDownloadFailed() throws Exception {
        // There is no App.serve here, so the settings request gets no answer and the wait ends on
        // the download failure toast.
        startWith("open_count", "3");
        until(() -> ShadowToast.showedToast("Settings download failed"));
    }

    @Test
    public void adOnStartIsTitledSponsorsForUnactivatedUser() throws Exception {
        startWith("open_count", "51", "show_ad_on_startup", "1");
        Activity ad = App.next(advertizement.class).get();
        assertEquals("Sponsors", ad.getTitle().toString());
        WebView wv = (WebView) App.tagged(ad.getWindow().getDecorView(), "wvAd").get(0);
        assertEquals(App.page()._ad_link, shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void adWithoutShowKeyIsUntitled() throws Exception {
        startWith("open_count", "3");
        assertEquals("", App.next(advertizement.class).get().getTitle().toString());
    }

    @Test
    public void activationRefusesWrongAndEmptyKeys() throws Exception {
        // A fixed ANDROID_ID makes shared._generate_license_code give the same code on the signup
        // screen and in the check below.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        startWith("open_count", "2001", "show_ad_on_startup", "0");
        Activity s = App.next(signup.class).get();
        View screen = s.getWindow().getDecorView();
        assertTrue(App.texts(screen).contains(shared._generate_license_code(null).Get(1)));
        for (String key : new String[] {"12345", ""}) {
            // Toasts are cleared each round so that the previous key's toast cannot pass the next
            // check.
            ShadowToast.reset();
            ((TextView) App.tagged(screen, "txtKey").get(0)).setText(key);
            App.tagged(screen, "btnActivate").get(0).performClick();
            assertTrue(ShadowToast.showedToast("Invalid key"));
            assertEquals("0", setting("activated"));
        }
    }

    @Test
    public void expiryToastAfterThirtyDaysOnly() throws Exception {
        startWith("open_count", "3", "date_of_installation", "" + (DateTime.getNow() - 30 * DateTime.TicksPerDay));
        // This assertion shows that the 30-day start raised no expiry toast, so the later true can
        // only come from the 31-day start. At 86,400,000 ms a day, the two dates lie 2,592,000,000
        // and 2,678,400,000 ms back.
        assertFalse(ShadowToast.showedToast("Application has expired, please get a new update"));
        startWith("open_count", "3", "date_of_installation", "" + (DateTime.getNow() - 31 * DateTime.TicksPerDay));
        assertTrue(ShadowToast.showedToast("Application has expired, please get a new update"));
    }

    @Test
    public void settingsScreenListsSettings() throws Exception {
        View screen = App.start().get().getWindow().getDecorView();
        App.tagged(screen, "btnSettings").get(0).performClick();
        Activity s = App.next(settings.class).get();
        assertTrue(App.texts(s.getWindow().getDecorView()).containsAll(java.util.List.of("open_count: 1", "activated: 0")));
    }

    @Test
    public void helloButtonShowsMessageBox() throws Exception {
        View screen = App.start().get().getWindow().getDecorView();
        App.tagged(screen, "Button1").get(0).performClick();
        ShadowAlertDialog box = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("B4X", box.getTitle().toString());
        assertEquals("Hello world!", box.getMessage().toString());
    }
}
