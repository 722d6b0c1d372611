package com.soldavel.airman;

import anywheresoftware.b4a.B4AActivity;

public class viewdocimage extends B4AActivity {
    public static String _bitmap_dir = "";
    public static String _bitmap_filenm = "";
    public static String _doc_id = "";
    public static boolean _file_deleted;

    public static Class<?> getObject() {
        return viewdocimage.class;
    }
}
