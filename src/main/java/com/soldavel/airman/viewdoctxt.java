package com.soldavel.airman;

import anywheresoftware.b4a.B4AActivity;

public class viewdoctxt extends B4AActivity {
    public static boolean _new_txt;
    public static String _txt_dir = "";
    public static String _txt_filenm = "";
    public static boolean _file_deleted;

    public static Class<?> getObject() {
        return viewdoctxt.class;
    }
}
