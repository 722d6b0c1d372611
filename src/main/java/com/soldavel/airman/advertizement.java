/*
 * Shows one web page. On create it loads the advertizement layout, replaces the title only when
 * _adtitle is non-empty, then loads _adlink into the web view, so both statics must hold their
 * values before the activity starts.
 */
package com.soldavel.airman;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.WebViewWrapper;

/**
 * The ad page: a web view that loads _adlink, titled _adtitle when one is set.
 */
public class advertizement extends B4AActivity {
    public static String _adlink = "";
    public static String _adtitle = "";
    public WebViewWrapper _wvad = null;

    public static Class<?> getObject() {
        return advertizement.class;
    }

    @Override
    public void _activity_create(boolean firsttime) throws Exception {
        _activity.LoadLayout("advertizement", activityBA);
        if (!_adtitle.equals("")) {
            setTitle(BA.ObjectToCharSequence(_adtitle));
        }
        _wvad.LoadUrl(_adlink);
    }
}
