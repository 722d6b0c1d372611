/*
 * Drives the flight list on the main screen: creating flights through new_flight, activating,
 * closing and deleting them, and the guard on actions that need an active flight. Each flight is a
 * folder in App.dir named number#call sign#date#index#AMF, made either by App.mkdir before start
 * or by newFlight. Each test sets app to the started main controller before using the helpers,
 * which act on its current window. The tests then check folders, the action-bar title, toasts and
 * the static flags of main and new_flight.
 */
package com.soldavel.airman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlightsTest {
    private ActivityController<main> app;

    /**
     * The decor view is read again on each call, so views rebuilt after returning from another
     * activity are found.
     */
    private View screen() {
        return app.get().getWindow().getDecorView();
    }

    /**
     * row picks among the views that share the tag, in tree order. App.idle then gives work the
     * click posted for later, such as a Sleep in the clicked sub, time to run.
     */
    private void click(String tag, int row) {
        App.tagged(screen(), tag).get(row).performClick();
        App.idle(1500);
    }

    /**
     * Calls main's button sub directly instead of clicking, fills the new_flight form, saves, and
     * then goes back to main. The controller is returned so callers can tell an accepted flight,
     * whose activity is finishing, from a refused one that is still open.
     */
    private ActivityController<new_flight> newFlight(String number, String callSign, String date) throws Exception {
        App.page()._btnnewflight_click();
        ActivityController<new_flight> f = App.next(new_flight.class);
        ((EditText) App.tagged(f.get().getWindow().getDecorView(), "txtFlightNumber").get(0)).setText(number);
        ((EditText) App.tagged(f.get().getWindow().getDecorView(), "txtCallSign").get(0)).setText(callSign);
        ((EditText) App.tagged(f.get().getWindow().getDecorView(), "txtFlightDate").get(0)).setText(date);
        App.tagged(f.get().getWindow().getDecorView(), "btnSave").get(0).performClick();
        App.back(app);
        return f;
    }

    private String title() {
        return app.get().getActionBar().getTitle().toString();
    }

    @Test
    public void newFlightsAreListedIndexedAndActivatedInTurn() throws Exception {
        app = App.start();
        assertTrue(newFlight("302", "XYZ", "2026-12-01").get().isFinishing());
        // The fourth part of the folder name counts new flights: the first gets 1 and the second
        // flight created below gets 2.
        assertTrue(new java.io.File(App.dir(), "302#XYZ#2026-12-01#1#AMF").isDirectory());
        assertEquals("Air Man ETH-302", title());
        newFlight("17", "ABC", "2026-12-02");
        assertTrue(new java.io.File(App.dir(), "17#ABC#2026-12-02#2#AMF").isDirectory());
        // The newer flight becomes current even though 302 was active, unlike activation from the
        // list, which is refused in the next test.
        assertEquals("Air Man ETH-17", title());
        assertEquals(main._current_flight.flight_dir, "17#ABC#2026-12-02#2#AMF");
        assertTrue(App.texts(screen()).contains("ET-302 ETA-XYZ ON 2026-12-01"));
    }

    @Test
    public void aLetterInTheFlightNumberIsRefusedAndLeavingAddsNothing() throws Exception {
        app = App.start();
        ActivityController<new_flight> f = newFlight("3A2", "XYZ", "2026-12-01");
        assertFalse(f.get().isFinishing());
        assertTrue(ShadowToast.showedToast("Flight number must be a number"));
        assertFalse(new_flight._flight_added);
        // No activate button means that no flight row was listed.
        assertEquals(0, App.tagged(screen(), "btnFltActivate").size());
    }

    @Test
    public void activateShowsDocumentsHighlightsAndRefusesASecondThenCloseGoesBack() {
        App.mkdir("302#XYZ#2026-12-01#4#AMF");
        App.mkdir("17#ABC#2026-12-02#7#AMF");
        app = App.start();
        // Rows list the folder with index 7 first, as StartTest checks, so row 1 is flight 302 and
        // row 0 is flight 17.
        click("btnFltActivate", 1);
        assertEquals("302 Activated!", ShadowToast.getTextOfLatestToast());
        assertEquals("Air Man ETH-302", title());
        assertTrue(App.tagged(screen(), "btnAddPic").get(0).isShown());
        assertTrue(App.tagged(screen(), "btnAddPic").get(0).isEnabled());
        // The active row's activate button takes this background colour.
        assertEquals(-16711926, ((ColorDrawable) App.tagged(screen(), "btnFltActivate").get(1).getBackground()).getColor());
        click("btnFltActivate", 0);
        assertEquals("A flight is already active, Please close current flight to activate new flight", ShadowToast.getTextOfLatestToast());
        assertEquals("Air Man ETH-302", title());
        click("btnCloseFlight", 0);
        assertEquals("Air Man", title());
        assertFalse(main._flight_activated);
        // Once the flight is closed, another flight can be activated.
        click("btnFltActivate", 0);
        assertEquals("Air Man ETH-17", title());
    }

    @Test
    public void deleteAsksAndYesRemovesTheFolderWhileNoKeepsIt() {
        App.mkdir("302#XYZ#2026-12-01#4#AMF");
        app = App.start();
        click("btnFltActivate", 0);
        click("btnFltDelete", 0);
        AlertDialog box = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Only the neutral button's text is checked. The negative answer comes first and must keep
        // the folder.
        assertEquals("Cancel", box.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        box.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle(500);
        assertTrue(new java.io.File(App.dir(), "302#XYZ#2026-12-01#4#AMF").exists());
        click("btnFltActivate", 0);
        click("btnFltDelete", 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(500);
        assertFalse(new java.io.File(App.dir(), "302#XYZ#2026-12-01#4#AMF").exists());
        assertEquals(0, App.tagged(screen(), "btnFltActivate").size());
    }

    @Test
    public void guardedActionsWantAnActiveFlight() {
        App.mkdir("302#XYZ#2026-12-01#4#AMF");
        app = App.start();
        // Moves the tab strip to index 2 without animation before the delete click, which is made
        // with no flight active.
        App.page()._tabstrip1.ScrollTo(2, false);
        click("btnFltDelete", 0);
        assertEquals("You need to activate flight first!", ShadowToast.getTextOfLatestToast());
        assertTrue(App.tagged(screen(), "btnNewFlight").get(0).isShown());
        assertTrue(new java.io.File(App.dir(), "302#XYZ#2026-12-01#4#AMF").exists());
    }
}
