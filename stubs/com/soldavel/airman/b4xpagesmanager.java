// Stand-in for the B4XPages library's B4XPagesManager: hosts the main page in the activity, raises
// B4XPage_Created once and B4XPage_Appear each time the activity resumes, and sets the title.
package com.soldavel.airman;

import android.app.Activity;
import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class b4xpagesmanager {
    public b4xmainpage _mainpage;
    private Activity activity;

    public void _initialize(BA ba, B4XViewWrapper activityRoot, b4xmainpage page) throws Exception {
        b4xpages._manager = this;
        activity = (Activity) ba.context;
        _mainpage = page;
        B4XViewWrapper root = B4XViewWrapper.XUI.CreatePanel(ba, "");
        ((android.view.ViewGroup) activityRoot.getObject()).addView((View) root.getObject());
        B4XViewWrapper.layoutNow((View) root.getObject());
        page._b4xpage_created(root);
    }

    public void _appear() {
        _mainpage.ba.raiseEvent(null, "b4xpage_appear");
    }

    public String _settitle(Object page, String title) {
        activity.setTitle(title);
        return "";
    }
}
