/*
 * Drives the documents part of the main page with one active flight. Pictures come from the camera
 * screen, notes from the text editor and imports from a chooser result; each is stored in the
 * flight folder as type#general#n#.ext, with n counting up per flight. Each helper opens the child
 * screen through a page handler, acts on it and resumes main so the page reloads its list. Tests
 * then check the files, the counter in the flight's settings.txt and the rows of the page's custom
 * list view, newest first.
 */
package com.soldavel.airman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import anywheresoftware.b4a.objects.streams.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    static final String FLT = "302#XYZ#2026-12-01#4#AMF";
    ActivityController<main> c;

    @Before
    public void activate() {
        App.mkdir(FLT);
        c = App.start();
        App.tagged(c.get().getWindow().getDecorView(), "btnFltActivate").get(0).performClick();
        App.idle(2000);
    }

    java.io.File doc(String name) {
        return new java.io.File(App.dir(), FLT + "/" + name);
    }

    void takePicture() throws Exception {
        App.page()._btnaddpic_click();
        // The camera activity runs from the intent the page started.
        Activity cam = App.next(camr.class).get();
        App.tagged(cam.getWindow().getDecorView(), "btnTake").get(0).performClick();
        // isFinishing is only true after PictureTaken has written the file and called finish.
        assertTrue(cam.isFinishing());
        // Bringing main back lets the page pick up the new document before the next step.
        App.back(c);
    }

    void writeNote(String text) throws Exception {
        App.page()._btnaddtext_click();
        Activity ed = App.next(viewdoctxt.class).get();
        View root = ed.getWindow().getDecorView();
        ((EditText) App.tagged(root, "txtDoc").get(0)).setText(text);
        App.tagged(root, "btnSave").get(0).performClick();
        App.back(c);
    }

    static ViewGroup rows(b4a.example3.customlistview list) {
        // Two levels below the list's base view sits the container that holds one child per row.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) list._asview().getObject()).getChildAt(0)).getChildAt(0);
    }

    ViewGroup docRows() {
        return rows(App.page()._lstdocs);
    }

    /** The loading indicator's view: the one that carries it as its tag. */
    static int indicator(View v) {
        // Compared by identity. Returns the first match's visibility, or -1 when none lies under
        // v, so the recursion can tell a miss from a hidden view.
        if (v.getTag() == App.page()._docloadingindicator) return v.getVisibility();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            int s = indicator(((ViewGroup) v).getChildAt(i));
            if (s >= 0) return s;
        }
        return -1;
    }

    static boolean shows(View row) {
        // Only for picture rows: a row without imgvwr makes get(0) throw.
        return ((ImageView) App.tagged(row, "imgvwr").get(0)).getDrawable() != null;
    }

    @Test
    public void picturesNotesAndImportsListNewestFirst() throws Exception {
        takePicture();
        writeNote("first note");
        writeNote("second note");
        App.page()._btnimportfile_click();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Returns the first picture's own file as the chosen item, so the imported bytes can be
        // compared with it.
        shadowOf(c.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc("image#general#1#.jpg"))));
        // The result is taken up on resume; the loading indicator stays shown until 1100 ms of
        // looper time have passed.
        c.pause().resume();
        assertEquals(View.VISIBLE, indicator(c.get().getWindow().getDecorView()));
        App.idle(1100);
        assertEquals(View.INVISIBLE, indicator(c.get().getWindow().getDecorView()));

        // Numbers follow creation order: picture 1, notes 2 and 3, import 4.
        assertEquals("first note", App.read(FLT + "/text#general#2#.txt"));
        assertArrayEquals(Files.readAllBytes(doc("image#general#1#.jpg").toPath()), Files.readAllBytes(doc("image#general#4#.jpg").toPath()));
        // The flight's settings.txt keeps the last number used.
        assertEquals("4", File.ReadMap(App.dir(), FLT + "/settings.txt").Get("current_index"));
        ViewGroup rows = docRows();
        // Newest first: row 0 is the import (4), rows 1 and 2 the notes 3 and 2, row 3 the first
        // picture.
        assertEquals(4, rows.getChildCount());
        assertTrue(shows(rows.getChildAt(0)) && shows(rows.getChildAt(3)));
        assertEquals(List.of("second note", "first note"), List.of(App.texts(rows.getChildAt(1)).get(0), App.texts(rows.getChildAt(2)).get(0)));

        App.page()._btnimportfile_click();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A cancelled chooser only toasts and adds nothing.
        shadowOf(c.get()).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertEquals("No Success :(", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openedNoteIsEditedThenDeleted() throws Exception {
        writeNote("fuel 20t");
        // Item 0 is the only document, the note.
        App.page()._lstdocs_itemclick(0, 0);
        Activity ed = App.next(viewdoctxt.class).get();
        EditText txt = (EditText) App.tagged(ed.getWindow().getDecorView(), "txtDoc").get(0);
        assertEquals("fuel 20t", txt.getText().toString());
        txt.setText("fuel 22t");
        App.tagged(ed.getWindow().getDecorView(), "btnSave").get(0).performClick();
        App.back(c);
        // Saving an opened note writes back to the same file name.
        assertEquals("fuel 22t", App.read(FLT + "/text#general#1#.txt"));

        App.page()._lstdocs_itemclick(0, 0);
        ed = App.next(viewdoctxt.class).get();
        App.tagged(ed.getWindow().getDecorView(), "btnDelete").get(0).performClick();
        App.back(c);
        assertFalse(doc("text#general#1#.txt").exists());
        // The page drops the row once the editor reports the deletion.
        assertEquals(0, docRows().getChildCount());
    }

    @Test
    public void openedPictureIsShownThenDeleted() throws Exception {
        takePicture();
        App.page()._lstdocs_itemclick(0, 0);
        Activity view = App.next(viewdocimage.class).get();
        // The title carries the document's number, here 1.
        assertEquals("Document 1", view.getTitle().toString());
        assertNotNull(((ImageView) App.tagged(view.getWindow().getDecorView(), "imgDoc").get(0)).getDrawable());
        App.tagged(view.getWindow().getDecorView(), "btnDelete").get(0).performClick();
        App.back(c);
        assertFalse(doc("image#general#1#.jpg").exists());
        assertEquals(0, docRows().getChildCount());
    }

    @Test
    public void exportCopiesEveryDocument() throws Exception {
        takePicture();
        writeNote("wx ok");
        App.page()._btnexport_click();
        Activity ex = App.next(export.class).get();
        // The copy goes to a folder named exactly like the flight under the external files dir.
        java.io.File out = new java.io.File(ex.getExternalFilesDir(null), FLT);
        assertEquals("wx ok", File.ReadString(out.getPath(), "text#general#2#.txt"));
        assertArrayEquals(Files.readAllBytes(doc("image#general#1#.jpg").toPath()), Files.readAllBytes(new java.io.File(out, "image#general#1#.jpg").toPath()));
        // The toast counts both documents and names the target path.
        assertEquals("2 documents exported to " + out, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollViewShowsEveryDocument() throws Exception {
        takePicture();
        writeNote("wx ok");
        App.page()._btnscrollview_click();
        // In scroll view mode the export screen lists main._documentlist in its order, newest
        // first: the note, then the picture.
        ViewGroup rows = rows(App.next(export.class).get()._clvdocs);
        assertEquals(2, rows.getChildCount());
        assertEquals("wx ok", App.texts(rows.getChildAt(0)).get(0));
        assertTrue(shows(rows.getChildAt(1)));
    }
}
