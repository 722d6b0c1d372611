// Stand-in for the B4A TabStrip library: a row of tab titles over one page shown at a time.
// ScrollTo and a tap on a title switch pages.
package anywheresoftware.b4a.objects;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class TabStripViewPager extends AbsObjectWrapper<ViewGroup> {
    /** The BA whose target gets the views of the loaded pages; set when the strip is bound. */
    public BA ba;
    private LinearLayout titles;
    private FrameLayout pages;
    private int current;

    public void LoadLayout(String layout, CharSequence title) throws Exception {
        ViewGroup strip = getObject();
        if (titles == null) {
            titles = new LinearLayout(strip.getContext());
            pages = new FrameLayout(strip.getContext());
            strip.addView(titles, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            strip.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        int index = titles.getChildCount();
        TextView t = new TextView(strip.getContext());
        t.setText(title);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 24, 0, 24);
        t.setOnClickListener(v -> ScrollTo(index, true));
        titles.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        FrameLayout page = new FrameLayout(strip.getContext());
        pages.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        B4XViewWrapper.layoutNow(strip);
        B4XViewWrapper.loadLayout(page, layout, ba);
        ScrollTo(current, false);
    }

    /**
     * The animated flag is ignored here and the page changes at once, whereas the TabStrip library
     * can animate the swipe.
     */
    public void ScrollTo(int index, boolean animated) {
        current = index;
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).setVisibility(i == index ? ViewGroup.VISIBLE : ViewGroup.INVISIBLE);
            titles.getChildAt(i).setBackgroundColor(i == index ? Color.rgb(0x1e, 0x63, 0xb4) : Color.rgb(0x90, 0xa4, 0xae));
            ((TextView) titles.getChildAt(i)).setTextColor(Color.WHITE);
        }
    }
}
