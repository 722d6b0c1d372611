package com.soldavel.airman;

import anywheresoftware.b4a.B4AActivity;

public class export extends B4AActivity {
    public static String _viewmode = "";

    public static Class<?> getObject() {
        return export.class;
    }
}
