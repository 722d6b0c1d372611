/*
 * Works over main._documentlist for main._current_flight, in one of two modes chosen by the static
 * _viewmode before start. In export mode it makes a folder named flight_dir under the external
 * files dir, copies each listed file into it from the internal flight folder, toasts the count and
 * closes without loading a layout. Otherwise it loads the layout and fills the custom list view:
 * image documents get a 200dip panel with a resized bitmap, all others a text row holding the
 * file's content, each keyed by its list position.
 */
package com.soldavel.airman;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example3.customlistview;

/**
 * The current flight's documents (main._documentlist, newest first): "scrollview" shows them all in
 * one scroll view; "export" copies them to a folder named after the flight in the external files dir.
 */
public class export extends B4AActivity {
    /**
     * Only "export" picks the copy mode; any other value, empty included, shows the list.
     */
    public static String _viewmode = "";
    public customlistview _clvdocs = null;
    public B4XViewWrapper _imgvwr = null;

    public static Class<?> getObject() {
        return export.class;
    }

    @Override
    public void _activity_create(boolean firsttime) throws Exception {
        String _dir = File.getDirInternal() + "/" + main._current_flight.flight_dir;
        if (_viewmode.equals("export")) {
            String _target = getExternalFilesDir(null).getAbsolutePath();
            File.MakeDir(_target, main._current_flight.flight_dir);
            _target = _target + "/" + main._current_flight.flight_dir;
            for (int _i = 0; _i < main._documentlist.getSize(); _i++) {
                String _name = ((main._document) main._documentlist.Get(_i)).filename;
                File.Copy(_dir, _name, _target, _name);
            }
            Common.ToastMessageShow(BA.ObjectToCharSequence(main._documentlist.getSize() + " documents exported to " + _target), true);
            finish();
            // finish only marks the activity to close, so the return keeps the list code from
            // running as well.
            return;
        }
        _activity.LoadLayout("export", activityBA);
        // Read once after the layout is loaded and used as the width of every image row.
        int _width = _clvdocs._asview().getWidth();
        for (int _i = 0; _i < main._documentlist.getSize(); _i++) {
            main._document _doc = (main._document) main._documentlist.Get(_i);
            if (_doc.type_of_doc.equals("image")) {
                B4XViewWrapper _p = B4XViewWrapper.XUI.CreatePanel(activityBA, "");
                _p.SetLayoutAnimated(0, 0, 0, _width, Common.DipToCurrent(200));
                // Loading doc_image_viewer binds _imgvwr to this panel's image view, so the next
                // line fills this row and not an earlier one.
                _p.LoadLayout("doc_image_viewer", activityBA);
                // Keep-ratio is true, so the picture fits inside the row's width by 200dip without
                // stretching.
                _imgvwr.SetBitmap(Common.LoadBitmapResize(_dir, _doc.filename, _width, Common.DipToCurrent(200), true).getObject());
                _clvdocs._add(_p, _i);
            } else {
                _clvdocs._addtextitem(File.ReadString(_dir, _doc.filename), _i);
            }
        }
    }
}
