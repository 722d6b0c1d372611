// Stand-in for the B4A runtime's Panel. Enabling a panel enables the views inside it too.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;

public class PanelWrapper extends ConcreteViewWrapper {
    @Override
    public void setEnabled(boolean enabled) {
        setEnabled(getObject(), enabled);
    }

    private static void setEnabled(View v, boolean enabled) {
        v.setEnabled(enabled);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) setEnabled(((ViewGroup) v).getChildAt(i), enabled);
        }
    }
}
