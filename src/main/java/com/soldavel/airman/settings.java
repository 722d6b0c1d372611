package com.soldavel.airman;

import anywheresoftware.b4a.B4AActivity;

public class settings extends B4AActivity {
    public static Class<?> getObject() {
        return settings.class;
    }
}
