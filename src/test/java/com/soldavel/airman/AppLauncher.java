/*
 * Starts the app against a local server that returns stubs/airmansettings.json for every path,
 * lets it run, then stops the server. It then prints the action bar title, the shown texts and the
 * saved settings.txt, and writes a PNG of the window. The server starts before App.start so that
 * the host serve sets is the one start keeps.
 */
package com.soldavel.airman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The app's start, run by the README's start command (not by the test run): serves the stand-in
 * online settings on 127.0.0.1, runs main, prints the texts on the screen and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        byte[] settings = Files.readAllBytes(Path.of("stubs/airmansettings.json"));
        HttpServer server = App.serve(settings);
        ActivityController<main> c = App.start();
        // Another 6000 ms after start, so the download and the work that follows it end before the
        // server is stopped.
        App.idle(6000);
        server.stop(0);
        View screen = c.get().getWindow().getDecorView();
        System.out.println("Title: " + c.get().getActionBar().getTitle());
        System.out.println("Screen: " + App.texts(screen));
        System.out.println("settings.txt:\n" + App.read("settings.txt"));
        // Native graphics mode makes the decor view draw real pixels into this bitmap.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
