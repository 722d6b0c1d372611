// Stand-in for the B4X CustomListView library: a scrolling column of rows, each a panel with a
// value, filling the list's width. A tap on a row raises <name>_ItemClick(index, value).
package b4a.example3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.util.ArrayList;

public class customlistview implements B4XViewWrapper.DesignerCustomView {
    private BA ba;
    private String eventName;
    private ViewGroup base;
    private LinearLayout items;
    private final ArrayList<Object> values = new ArrayList<>();

    @Override
    public void designerCreate(BA ba, String eventName, View base) {
        this.ba = ba;
        this.eventName = eventName;
        this.base = (ViewGroup) base;
        ScrollView scroll = new ScrollView(base.getContext());
        items = new LinearLayout(base.getContext());
        items.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(items);
        this.base.addView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void _add(B4XViewWrapper panel, Object value) {
        View row = (View) panel.getObject();
        // A row of zero height takes its content's height here, whereas CustomListView sizes each
        // item by its panel's height.
        int height = row.getHeight() > 0 ? row.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        items.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        values.add(value);
        row.setOnClickListener(v -> {
            int index = items.indexOfChild(v);
            ba.raiseEvent(this, eventName + "_itemclick", index, values.get(index));
        });
    }

    public void _addtextitem(Object text, Object value) {
        TextView t = new TextView(base.getContext());
        t.setText(BA.ObjectToCharSequence(text));
        t.setPadding(16, 16, 16, 16);
        _add(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), t), value);
    }

    public void _clear() {
        items.removeAllViews();
        values.clear();
    }

    public B4XViewWrapper _getpanel(int index) {
        return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), items.getChildAt(index));
    }

    public Object _getvalue(int index) {
        return values.get(index);
    }

    /** The index of the row that holds the view. */
    public int _getitemfromview(B4XViewWrapper view) {
        View v = (View) view.getObject();
        while (v.getParent() != items) v = (View) v.getParent();
        return items.indexOfChild(v);
    }

    public B4XViewWrapper _asview() {
        return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), base);
    }
}
