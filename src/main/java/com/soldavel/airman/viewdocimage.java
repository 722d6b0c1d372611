/*
 * Shows the image file named by the statics _bitmap_dir and _bitmap_filenm, titled with _doc_id;
 * the caller sets all three before start. Delete removes the file, sets _file_deleted for the
 * caller to read after return, and closes. Nothing in this class clears the flag again.
 */
package com.soldavel.airman;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.streams.File;

/** Shows a picture document; Delete removes its file. */
public class viewdocimage extends B4AActivity {
    public static String _bitmap_dir = "";
    public static String _bitmap_filenm = "";
    public static String _doc_id = "";
    public static boolean _file_deleted;
    public B4XViewWrapper _imgdoc = null;

    public static Class<?> getObject() {
        return viewdocimage.class;
    }

    @Override
    public void _activity_create(boolean firsttime) throws Exception {
        _activity.LoadLayout("viewdocimage", activityBA);
        setTitle("Document " + _doc_id);
        // The bitmap is fitted, ratio kept, into a square whose side is the view's width.
        int _size = _imgdoc.getWidth();
        _imgdoc.SetBitmap(Common.LoadBitmapResize(_bitmap_dir, _bitmap_filenm, _size, _size, true).getObject());
    }

    public void _btndelete_click() throws Exception {
        File.Delete(_bitmap_dir, _bitmap_filenm);
        _file_deleted = true;
        finish();
    }
}
