// Stand-in for the B4X Dialogs library's B4XDialog: shows a template over the parent with its
// buttons (a button given empty text is not shown); closing raises Complete(result) with the
// sender that _showtemplate returned.
package com.soldavel.airman;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class b4xdialog {
    /** What a template gives the dialog: its view, and the result when the dialog closes. */
    public interface template {
        View _getpanel(b4xdialog dialog);

        void _dialogclosed(int result);
    }

    private BA ba;
    private ViewGroup parent;
    private View overlay;
    private template shown;
    private Object sender;

    public String _initialize(BA ba, B4XViewWrapper parent) {
        this.ba = ba;
        this.parent = (ViewGroup) parent.getObject();
        return "";
    }

    public Object _showtemplate(Object dialogTemplate, Object yes, Object no, Object cancel) {
        shown = (template) dialogTemplate;
        // A plain object stands for the sender here, whereas B4XDialog's ShowTemplate returns a
        // ResumableSub for Wait For to use with Complete.
        sender = new Object();
        FrameLayout dim = new FrameLayout(parent.getContext());
        dim.setBackgroundColor(0x80000000);
        dim.setClickable(true);
        LinearLayout box = new LinearLayout(parent.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.addView(shown._getpanel(this));
        LinearLayout buttons = new LinearLayout(parent.getContext());
        buttons.setGravity(Gravity.END);
        addButton(buttons, yes, B4XViewWrapper.XUI.DialogResponse_Positive);
        addButton(buttons, no, B4XViewWrapper.XUI.DialogResponse_Negative);
        addButton(buttons, cancel, B4XViewWrapper.XUI.DialogResponse_Cancel);
        box.addView(buttons);
        dim.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        overlay = dim;
        parent.addView(dim, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        B4XViewWrapper.layoutNow(parent);
        return sender;
    }

    private void addButton(LinearLayout buttons, Object text, int result) {
        if (String.valueOf(text).isEmpty()) return;
        Button b = new Button(buttons.getContext());
        b.setText(String.valueOf(text));
        b.setOnClickListener(v -> _close(result));
        buttons.addView(b);
    }

    public void _close(int result) {
        parent.removeView(overlay);
        shown._dialogclosed(result);
        ba.raiseEvent(sender, "complete", result);
    }
}
