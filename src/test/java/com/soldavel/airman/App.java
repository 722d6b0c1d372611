/*
 * Drives the app under Robolectric for the tests. start resets the globals and the flags that
 * child screens leave behind, sets up main and advances the main looper so the page's delayed
 * start-up work runs. next turns the newest started intent into a running activity, and back
 * pauses and resumes main so the page reacts. tagged and texts walk a view tree to find designer
 * views and shown text. serve sets the download host that start otherwise defaults.
 */
package com.soldavel.airman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.objects.streams.File;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;

/** Test helper: starts the app as a user would and reads what its screens show. */
final class App {
    private App() {
    }

    /** Starts main from a fresh process state and lets the page's start-up finish. */
    static ActivityController<main> start() {
        // Statics outlive a test within one JVM, so they are reset before each start.
        main._process_globals();
        new_flight._flight_added = false;
        viewdoctxt._file_deleted = false;
        viewdocimage._file_deleted = false;
        // The default is set only when no host is set, so a host set earlier by serve is kept.
        if (System.getProperty("b4x.http.host") == null) System.setProperty("b4x.http.host", "http://127.0.0.1:9");
        ActivityController<main> c = Robolectric.buildActivity(main.class).setup();
        // 6000 ms of looper time lets posted and delayed start-up tasks run before the test goes
        // on.
        idle(6000);
        return c;
    }

    /** Serves the body on 127.0.0.1 and points the app's downloads there. */
    static HttpServer serve(byte[] body) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // Every path gets the same body with status 200 and its exact length.
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        System.setProperty("b4x.http.host", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    static void idle(long ms) {
        // Runs every main-looper task due within the next ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static b4xmainpage page() {
        return b4xpages._mainpage(null);
    }

    static String dir() {
        // The same folder the app reaches through File.getDirInternal, so files made here are seen
        // by it.
        return RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
    }

    static void mkdir(String name) {
        new java.io.File(dir(), name).mkdirs();
    }

    static String read(String path) throws Exception {
        return File.ReadString(dir(), path);
    }

    /** Runs the activity that the page started last, as Android would. */
    static <T extends Activity> ActivityController<T> next(Class<T> cls) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails when nothing was started or the newest start is another class; the intent is taken
        // off the queue either way.
        if (i == null || !i.getComponent().getClassName().equals(cls.getName())) throw new AssertionError("not started: " + cls);
        return Robolectric.buildActivity(cls, i).setup();
    }

    /** Brings main back to the front, which raises B4XPage_Appear. */
    static void back(ActivityController<main> c) {
        c.pause().resume();
        idle(2000);
    }

    /** The views tagged with the designer name, in screen order. */
    static ArrayList<View> tagged(View root, String name) {
        ArrayList<View> out = new ArrayList<>();
        // Designer names are kept in the view tag; the walk is depth-first, parent before
        // children.
        if (name.equals(root.getTag())) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(tagged(((ViewGroup) root).getChildAt(i), name));
        }
        return out;
    }

    /** The texts of the shown text views, in screen order. */
    static ArrayList<String> texts(View root) {
        ArrayList<String> out = new ArrayList<>();
        // A hidden view's whole subtree is skipped.
        if (!root.isShown()) return out;
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }
}
