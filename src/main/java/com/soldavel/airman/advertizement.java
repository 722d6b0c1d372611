package com.soldavel.airman;

import anywheresoftware.b4a.B4AActivity;

public class advertizement extends B4AActivity {
    public static String _adlink = "";
    public static String _adtitle = "";

    public static Class<?> getObject() {
        return advertizement.class;
    }
}
