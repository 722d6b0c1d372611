// Stand-in for the B4A Phone library: the device's settings and the content chooser.
package anywheresoftware.b4a.phone;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

public class Phone {
    public String GetSettings(String setting) {
        return Settings.Secure.getString(BA.applicationContext.getContentResolver(), setting);
    }

    public static class ContentChooser {
        private String eventName;

        public void Initialize(String eventName) {
            this.eventName = eventName;
        }

        /** Starts the system's chooser; the result raises <event>_Result(success, dir, filename). */
        public void Show(BA ba, String mimeType, String title) {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE);
            ((B4AActivity) ba.context).startForResult(Intent.createChooser(i, title), (code, data) -> {
                boolean ok = code == Activity.RESULT_OK && data != null && data.getData() != null;
                ba.raiseEvent(this, eventName + "_result", ok, ok ? File.ContentDir : "", ok ? data.getData().toString() : "");
            });
        }
    }
}
