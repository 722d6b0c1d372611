package com.soldavel.airman;

import anywheresoftware.b4a.B4AActivity;

public class camr extends B4AActivity {
    public static String _pic_name = "";

    public static Class<?> getObject() {
        return camr.class;
    }
}
