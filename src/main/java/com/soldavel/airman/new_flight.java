package com.soldavel.airman;

import anywheresoftware.b4a.B4AActivity;

public class new_flight extends B4AActivity {
    public static boolean _flight_added;
    public static main._flight _added_flight;

    public static Class<?> getObject() {
        return new_flight.class;
    }
}
