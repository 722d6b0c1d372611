/*
 * Edits one text file named by statics the caller sets before start. Create fills the box only for
 * an existing file. Save writes the box's text over the file in the folder from _dir() and closes.
 * Delete sets _file_deleted only when a file was removed.
 */
package com.soldavel.airman;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.streams.File;

/**
 * The text editor. A new text starts empty and _txt_dir is relative to the files dir; an existing
 * one shows its file and _txt_dir is a full path.
 */
public class viewdoctxt extends B4AActivity {
    public static boolean _new_txt;
    public static String _txt_dir = "";
    public static String _txt_filenm = "";
    public static boolean _file_deleted;
    public EditTextWrapper _txtdoc = null;

    public static Class<?> getObject() {
        return viewdoctxt.class;
    }

    @Override
    public void _activity_create(boolean firsttime) throws Exception {
        _activity.LoadLayout("viewdoctxt", activityBA);
        if (!_new_txt) {
            _txtdoc.setText(File.ReadString(_txt_dir, _txt_filenm));
        }
    }

    /**
     * New with _txt_dir "F" resolves to the files dir plus "/F"; existing with a full path returns
     * that path unchanged.
     */
    private String _dir() {
        return _new_txt ? File.getDirInternal() + "/" + _txt_dir : _txt_dir;
    }

    public void _btnsave_click() throws Exception {
        File.WriteString(_dir(), _txt_filenm, _txtdoc.getText());
        finish();
    }

    /** A new text is only dropped; an existing one is deleted. */
    public void _btndelete_click() throws Exception {
        if (!_new_txt) {
            File.Delete(_txt_dir, _txt_filenm);
            _file_deleted = true;
        }
        finish();
    }
}
