// Stand-in for the B4X Dialogs library's B4XInputTemplate: a title label and a text field; OK puts
// the field's text in _text.
package com.soldavel.airman;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;

public class b4xinputtemplate implements b4xdialog.template {
    public LabelWrapper _lbltitle;
    public String _text = "";
    private EditText field;

    public String _initialize(BA ba) {
        _lbltitle = AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), new TextView(ba.context));
        field = new EditText(ba.context);
        field.setTag("txtInput");
        return "";
    }

    @Override
    public View _getpanel(b4xdialog dialog) {
        LinearLayout panel = new LinearLayout(field.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.addView(_lbltitle.getObject());
        panel.addView(field);
        return panel;
    }

    /**
     * Nothing checks the input before OK, unlike B4XInputTemplate, which can keep OK disabled
     * while the text does not match its RegexPattern.
     */
    @Override
    public void _dialogclosed(int result) {
        if (result == B4XViewWrapper.XUI.DialogResponse_Positive) _text = field.getText().toString();
    }
}
