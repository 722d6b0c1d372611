// Stand-in for the B4A Camera library (the device's camera): the preview is a plain grey panel
// and a picture is a plain generated image, handed over as JPEG bytes.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;

import java.io.ByteArrayOutputStream;

public class CameraW {
    private BA ba;
    private String eventName;
    private ViewGroup panel;

    /** Opens the camera on the panel; raises <event>_Ready(success). */
    public void Initialize(BA ba, ViewGroup panel, String eventName) {
        this.ba = ba;
        this.panel = panel;
        this.eventName = eventName;
        ba.raiseEvent(this, eventName + "_ready", true);
    }

    public void StartPreview() {
        panel.setBackgroundColor(Color.GRAY);
    }

    /** Raises <event>_PictureTaken(data) with the picture as JPEG bytes. */
    public void TakePicture() {
        Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        ba.raiseEvent(this, eventName + "_picturetaken", (Object) out.toByteArray());
    }

    /**
     * Does nothing here, whereas the Camera library's Release frees the device's camera.
     */
    public void Release() {
    }
}
