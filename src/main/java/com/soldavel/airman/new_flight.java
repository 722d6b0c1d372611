/*
 * Collects a flight number, call sign and date, and creates the flight on Save. Save checks the
 * number, takes the next index and saves the settings before anything else, then builds a
 * main._flight, makes its folder and leaves it in _added_flight with _flight_added true. The
 * caller reads these after this screen closes. Create clears _flight_added, so a screen closed
 * without saving reports nothing added.
 */
package com.soldavel.airman;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.streams.File;

/**
 * Makes a new flight: its folder "number#call sign#date#index#AMF" under the files dir, with the
 * next index from the app setting latest_index.
 */
public class new_flight extends B4AActivity {
    public static boolean _flight_added;
    public static main._flight _added_flight;

    public EditTextWrapper _txtflightnumber = null;
    public EditTextWrapper _txtcallsign = null;
    public EditTextWrapper _txtflightdate = null;

    public static Class<?> getObject() {
        return new_flight.class;
    }

    @Override
    public void _activity_create(boolean firsttime) throws Exception {
        _flight_added = false;
        _activity.LoadLayout("new_flight", activityBA);
    }

    public void _btnsave_click() throws Exception {
        String number = _txtflightnumber.getText().trim();
        // The page reads the flight number back as a number, so only digits are taken.
        if (!number.matches("[0-9]+")) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Flight number must be a number"), false);
            return;
        }
        // The index is bumped and saved before the folder exists; with latest_index 3 this flight
        // gets 4 and the setting becomes 4.
        int index = (int) BA.ObjectToNumber(main._app_settings.Get("latest_index")) + 1;
        main._app_settings.Put("latest_index", index);
        shared._save_settings(activityBA);
        main._flight flt = new main._flight();
        flt.Initialize();
        // number keeps the typed digits while flight_number is the parsed int: "0302" gives 302
        // here but a folder name starting "0302#".
        flt.flight_number = Integer.parseInt(number);
        flt.call_sign = _txtcallsign.getText().trim();
        flt.flight_date = _txtflightdate.getText().trim();
        flt.index = index;
        flt.flight_dir = number + "#" + flt.call_sign + "#" + flt.flight_date + "#" + index + "#AMF";
        File.MakeDir(File.getDirInternal(), flt.flight_dir);
        _added_flight = flt;
        _flight_added = true;
        finish();
    }
}
