/*
 * Holds the process-wide state that the other screens read and write, and starts the page manager.
 * The static block runs _process_globals once when the class loads: no active flight, no current
 * flight, empty flight and document lists, and the two settings maps. On create it builds the main
 * page and hands it, with this activity, to a new pages manager. Each resume asks the manager to
 * raise Appear on the shown page, which is how the page reacts once a child screen has closed.
 */
package com.soldavel.airman;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * The start: the launcher activity that hosts the B4XPages, and the process globals.
 */
public class main extends B4AActivity {
    public static boolean _flight_activated;
    public static _flight _current_flight;
    public static List _flightlist;
    public static List _documentlist;
    public static Map _app_settings;
    public static Map _doc_settings;

    static {
        _process_globals();
    }

    /**
     * Can be called again to reset; every call replaces each global with a new object, so code
     * still holding an earlier list or map keeps the old one.
     */
    public static String _process_globals() {
        _flight_activated = false;
        _current_flight = null;
        _flightlist = new List();
        _documentlist = new List();
        _app_settings = new Map();
        _doc_settings = new Map();
        _doc_settings.Initialize();
        return "";
    }

    /**
     * flight_dir is the folder under the files dir that holds this flight's documents; index is
     * the number taken from the app setting latest_index.
     */
    public static class _flight {
        public boolean IsInitialized;
        public int flight_number;
        public String call_sign;
        public String flight_date;
        public int index;
        public String flight_dir;

        /**
         * Leaves the strings empty rather than null; the int fields stay 0.
         */
        public void Initialize() {
            IsInitialized = true;
            call_sign = "";
            flight_date = "";
            flight_dir = "";
        }

        @Override
        public String toString() {
            return "[flight_number=" + flight_number + ", call_sign=" + call_sign + ", flight_date=" + flight_date
                    + ", index=" + index + ", flight_dir=" + flight_dir + "]";
        }
    }

    /**
     * filename is relative to the flight folder; export treats type_of_doc "image" as a picture
     * and any other value as text.
     */
    public static class _document {
        public boolean IsInitialized;
        public String type_of_doc;
        public String tags;
        public int index;
        public String filename;

        public void Initialize() {
            IsInitialized = true;
            type_of_doc = "";
            tags = "";
            filename = "";
        }

        @Override
        public String toString() {
            return "[type_of_doc=" + type_of_doc + ", tags=" + tags + ", index=" + index + ", filename=" + filename + "]";
        }
    }

    public static Class<?> getObject() {
        return main.class;
    }

    @Override
    public void _activity_create(boolean firsttime) throws Exception {
        b4xmainpage page = new b4xmainpage();
        page._initialize(activityBA);
        new b4xpagesmanager()._initialize(activityBA, _activity, page);
    }

    @Override
    public void _activity_resume() throws Exception {
        b4xpages._getmanager(activityBA)._appear();
    }
}
