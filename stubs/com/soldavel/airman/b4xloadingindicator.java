// Stand-in for the B4X library's B4XLoadingIndicator: its base view shows while loading.
package com.soldavel.airman;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class b4xloadingindicator implements B4XViewWrapper.DesignerCustomView {
    private View base;

    @Override
    public void designerCreate(BA ba, String eventName, View base) {
        this.base = base;
    }

    public String _show() {
        base.setVisibility(View.VISIBLE);
        return "";
    }

    public String _hide() {
        base.setVisibility(View.INVISIBLE);
        return "";
    }
}
