// Stand-in for the B4X Dialogs library's B4XListTemplate: lists _options; a tap on one sets
// _selecteditem and closes the dialog with Positive.
package com.soldavel.airman;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class b4xlisttemplate implements b4xdialog.template {
    public List _options;
    public String _selecteditem = "";

    public String _initialize(BA ba) {
        _options = new List();
        _options.Initialize();
        return "";
    }

    @Override
    public View _getpanel(b4xdialog dialog) {
        // The rows go into a plain LinearLayout that does not scroll, so options beyond the
        // dialog's height cannot be reached, unlike B4XListTemplate, which lists them in a
        // scrolling CustomListView.
        LinearLayout list = new LinearLayout(BA.applicationContext);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < _options.getSize(); i++) {
            String option = BA.ObjectToString(_options.Get(i));
            TextView t = new TextView(BA.applicationContext);
            t.setText(option);
            t.setPadding(24, 24, 24, 24);
            t.setOnClickListener(v -> {
                _selecteditem = option;
                dialog._close(anywheresoftware.b4a.objects.B4XViewWrapper.XUI.DialogResponse_Positive);
            });
            list.addView(t);
        }
        return list;
    }

    @Override
    public void _dialogclosed(int result) {
    }
}
