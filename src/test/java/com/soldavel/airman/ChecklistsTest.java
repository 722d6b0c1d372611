/*
 * Checks the checklist features of the main page with one active flight. Before each test a flight
 * folder is made, the app started, the Activate button tapped and the Checklists entry opened.
 * Tests reach the page through its handlers and tap entries by their text. Templates live in
 * checklists/ under the files dir; a flight's copy gets "#$0" at the end of each line, and saving
 * a checked item turns that line's marker to "#$1".
 */
package com.soldavel.airman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChecklistsTest {
    /**
     * The folder setup creates and activates, in the number#call sign#date#index#AMF form.
     */
    private static final String FLIGHT = "302#XYZ#2026-12-01#4#AMF";
    private ActivityController<main> app;

    @Before
    public void startWithAnActiveFlight() {
        App.mkdir(FLIGHT);
        app = App.start();
        // get(0) is the first Activate button in screen order; this is the only flight folder made
        // here.
        App.tagged(screen(), "btnFltActivate").get(0).performClick();
        App.idle(1500);
        assertTrue(tap(screen(), "Checklists"));
    }

    private View screen() {
        return app.get().getWindow().getDecorView();
    }

    /** Taps the shown text view with this text. */
    private static boolean tap(View v, String text) {
        // Hidden views and their children are never tapped, so false also proves an entry is not
        // on screen.
        if (!v.isShown()) return false;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
            App.idle(500);
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Opens the template chooser through the page and taps the template's name, failing the test
     * if it is not shown.
     */
    private void add(String template) throws Exception {
        App.page()._btnnewchklist_click();
        assertTrue(tap(screen(), template));
    }

    @Test
    public void addingATemplateCopiesItTaggedIntoTheFlightAndOpeningItListsItsItems() throws Exception {
        add("before_door_close.chklst");
        String copy = App.read(FLIGHT + "/before_door_close.chklst");
        String template = App.read("checklists/before_door_close.chklst");
        // String.replace is literal, so "$0" is not a group reference; "A\nB\n" becomes
        // "A#$0\nB#$0\n".
        assertEquals(template.replace("\n", "#$0\n"), copy);
        assertEquals("Checklist has been added!", ShadowToast.getTextOfLatestToast());
        assertTrue(tap(screen(), "before_door_close.chklst"));
        List<View> items = App.tagged(screen(), "lblchklistitem");
        // One item view per template line.
        assertEquals(template.split("\n").length, items.size());
        assertEquals("Passenger count confirmed", ((TextView) items.get(0)).getText().toString());
        // Marks the item at position 1 as checked; only that line of the file may change.
        App.page()._save_checklist(1, true);
        String[] lines = copy.split("\n");
        lines[1] = lines[1].replace("#$0", "#$1");
        // The trailing newline is added back because split drops the empty last piece.
        assertEquals(String.join("\n", lines) + "\n", App.read(FLIGHT + "/before_door_close.chklst"));
    }

    @Test
    public void withNoActiveFlightTheChecklistsAreClearedAndDeleteAsksForAFlight() throws Exception {
        add("before_door_close.chklst");
        // With the flight closed the checklist list is empty, and delete refuses with a toast
        // while the template stays.
        App.page()._btncloseflight_click();
        assertFalse(tap(screen(), "before_door_close.chklst"));
        App.page()._deletechecklist_click();
        assertEquals("You need to activate flight first!", ShadowToast.getTextOfLatestToast());
        assertTrue(new java.io.File(App.dir(), "checklists/before_door_close.chklst").exists());
    }

    @Test
    public void aTemplateCreatedThroughTheDialogAndEditorIsListedAndCanBeAdded() throws Exception {
        App.page()._btncreatechecklist_click();
        ((TextView) App.tagged(screen(), "txtInput").get(0)).setText("taxi");
        assertTrue(tap(screen(), "OK"));
        ActivityController<viewdoctxt> editor = App.next(viewdoctxt.class);
        ((TextView) App.tagged(editor.get().getWindow().getDecorView(), "txtDoc").get(0)).setText("Flaps set\nBrakes checked\n");
        App.tagged(editor.get().getWindow().getDecorView(), "btnSave").get(0).performClick();
        // The toast only appears after main is back in front and the page has reacted.
        App.back(app);
        assertEquals("checklist created", ShadowToast.getTextOfLatestToast());
        add("taxi.chklst");
        // The editor's lines are copied with "#$0" added to each.
        assertEquals("Flaps set#$0\nBrakes checked#$0\n", App.read(FLIGHT + "/taxi.chklst"));
        App.page()._btnnewchklist_click();
        assertTrue(App.texts(screen()).containsAll(List.of("before_door_close.chklst", "taxi.chklst")));
    }

    @Test
    public void blankLinesAreSkippedWhenAChecklistOpens() throws Exception {
        // A blank line sits between the two items.
        anywheresoftware.b4a.objects.streams.File.WriteString(App.dir(), FLIGHT + "/short.chklst", "Fuel#$1\n\nDoors#$0\n");
        App.page()._load_checklists();
        assertTrue(tap(screen(), "short.chklst"));
        // Two rows: the blank line makes none.
        assertEquals(2, App.tagged(screen(), "lblchklistitem").size());
    }

    @Test
    public void deletingATemplateRemovesItsFileAndCancelChangesNothing() throws Exception {
        // CANCEL in the delete dialog, then in the add dialog; neither removes nor copies a file.
        App.page()._deletechecklist_click();
        assertTrue(tap(screen(), "CANCEL"));
        assertTrue(new java.io.File(App.dir(), "checklists/before_door_close.chklst").exists());
        App.page()._btnnewchklist_click();
        assertTrue(tap(screen(), "CANCEL"));
        assertFalse(new java.io.File(App.dir(), FLIGHT + "/before_door_close.chklst").exists());
        App.page()._deletechecklist_click();
        // Tapping a name in the delete dialog deletes the template itself, not a flight copy.
        assertTrue(tap(screen(), "before_door_close.chklst"));
        assertFalse(new java.io.File(App.dir(), "checklists/before_door_close.chklst").exists());
        assertEquals("Checklist has been deleted!", ShadowToast.getTextOfLatestToast());
    }
}
