/*
 * Takes one photo into the current flight's folder. A new CameraW is made and opened on every
 * resume and released on every pause, so each return to the screen gets a fresh camera.
 * Camera1_Ready starts the preview and enables the take button only on success. A tap disables the
 * button and asks for a picture, and PictureTaken writes the bytes and closes the screen.
 */
package com.soldavel.airman;

import android.view.ViewGroup;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CameraW;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.streams.File;

/** The camera: a preview and a take button; the picture is saved as _pic_name in the current flight's folder. */
public class camr extends B4AActivity {
    /**
     * Read only when the picture arrives, so the caller sets it before starting this activity.
     */
    public static String _pic_name = "";
    public PanelWrapper _pnlpreview = null;
    public ButtonWrapper _btntake = null;
    public CameraW _camera1 = null;

    public static Class<?> getObject() {
        return camr.class;
    }

    @Override
    public void _activity_create(boolean firsttime) throws Exception {
        _activity.LoadLayout("camr", activityBA);
    }

    @Override
    public void _activity_resume() throws Exception {
        _camera1 = new CameraW();
        _camera1.Initialize(activityBA, (ViewGroup) _pnlpreview.getObject(), "Camera1");
    }

    @Override
    public void _activity_pause(boolean userclosed) throws Exception {
        _camera1.Release();
    }

    public void _camera1_ready(boolean _success) throws Exception {
        if (_success) {
            _camera1.StartPreview();
        } else {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Cannot open the camera."), true);
        }
        _btntake.setEnabled(_success);
    }

    public void _btntake_click() throws Exception {
        // Disabled first so a second tap cannot call TakePicture again before the first picture
        // arrives.
        _btntake.setEnabled(false);
        _camera1.TakePicture();
    }

    public void _camera1_picturetaken(byte[] _data) throws Exception {
        // Append is false, so an existing file of this name is replaced; main._current_flight must
        // be set, or this line throws.
        File.OutputStreamWrapper _out = File.OpenOutput(File.getDirInternal() + "/" + main._current_flight.flight_dir, _pic_name, false);
        _out.getObject().write(_data, 0, _data.length);
        _out.Close();
        finish();
    }
}
