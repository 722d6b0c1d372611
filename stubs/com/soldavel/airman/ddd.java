// Stand-in for the B4X library's DDD (designer script extensions): finds a view by its designer name.
package com.soldavel.airman;

import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class ddd {
    public String _initialize(BA ba) {
        return "";
    }

    /** The first view under the parent whose designer name matches, ignoring case. */
    public B4XViewWrapper _getviewbyname(B4XViewWrapper parent, String name) {
        for (Object o : ((anywheresoftware.b4a.objects.collections.List) parent.GetAllViewsRecursive()).getObject()) {
            Object tag = ((View) o).getTag();
            if (tag instanceof String && ((String) tag).equalsIgnoreCase(name)) {
                return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), o);
            }
        }
        return null;
    }
}
