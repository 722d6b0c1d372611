package com.soldavel.airman;

import anywheresoftware.b4a.B4AActivity;

public class signup extends B4AActivity {
    public static Class<?> getObject() {
        return signup.class;
    }
}
