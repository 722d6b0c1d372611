/*
 * Create shows the second element of shared._generate_license_code's list and keeps it in _code.
 * Activate compares the typed, trimmed key with shared._key_from_code for that code and
 * _key_offset. On a match it stores activated "1" in main._app_settings, saves the settings and
 * closes; otherwise it toasts and stays open.
 */
package com.soldavel.airman;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;

/**
 * Activation: shows the device's code and takes the key made from it.
 */
public class signup extends B4AActivity {
    /** The app's own offset for shared._key_from_code. */
    private static final int _key_offset = 23;
    public LabelWrapper _lblcode = null;
    public EditTextWrapper _txtkey = null;
    public String _code = "";

    public static Class<?> getObject() {
        return signup.class;
    }

    @Override
    public void _activity_create(boolean firsttime) throws Exception {
        _activity.LoadLayout("signup", activityBA);
        _code = BA.ObjectToString(shared._generate_license_code(activityBA).Get(1));
        _lblcode.setText(BA.ObjectToCharSequence(_code));
    }

    /**
     * Returns an empty string in both branches; the result carries nothing.
     */
    public String _btnactivate_click() throws Exception {
        String _key = _txtkey.getText().trim();
        // An empty key is refused before any comparison.
        if (_key.equals("") || !_key.equals(shared._key_from_code(activityBA, _code, _key_offset))) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Invalid key"), false);
            return "";
        }
        // Stored as the string "1", not as a boolean.
        main._app_settings.Put("activated", "1");
        shared._save_settings(activityBA);
        Common.ToastMessageShow(BA.ObjectToCharSequence("Activated"), false);
        finish();
        return "";
    }
}
