/*
 * Fills a list with one "key: value" row per entry of main._app_settings, in the map's key order,
 * each row keyed by its setting name. It only reads the map and never saves it.
 */
package com.soldavel.airman;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example3.customlistview;

/**
 * Lists each app setting with its value.
 */
public class settings extends B4AActivity {
    public customlistview _lstsettings = null;

    public static Class<?> getObject() {
        return settings.class;
    }

    @Override
    public void _activity_create(boolean firsttime) throws Exception {
        _activity.LoadLayout("settings", activityBA);
        Map _s = main._app_settings;
        BA.IterableList _keys = _s.Keys();
        for (int _i = 0; _i < _keys.getSize(); _i++) {
            Object _key = _keys.Get(_i);
            _lstsettings._addtextitem(BA.ObjectToString(_key) + ": " + BA.ObjectToString(_s.Get(_key)), _key);
        }
    }
}
