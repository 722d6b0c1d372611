// Stand-in for the B4A XUI library's B4XView and XUI, and for the designer's LoadLayout: a layout
// is res/layout/<name lower-cased>.xml; each view tagged with a designer name is bound to the
// target's field _<name lower-cased> and its click raises <name>_Click at the target.
package anywheresoftware.b4a.objects;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.lang.reflect.Field;
import java.util.Locale;

public class B4XViewWrapper extends AbsObjectWrapper<Object> {
    /** A custom view class that the designer creates on a tagged base view. */
    public interface DesignerCustomView {
        void designerCreate(BA ba, String eventName, View base) throws Exception;
    }

    private View view() {
        return (View) getObject();
    }

    public void setColor(int color) {
        view().setBackgroundColor(color);
    }

    public int getColor() {
        return view().getBackground() instanceof ColorDrawable ? ((ColorDrawable) view().getBackground()).getColor() : 0;
    }

    public void setText(CharSequence text) {
        ((TextView) view()).setText(text);
    }

    public void SetBitmap(Bitmap bitmap) {
        if (view() instanceof ImageView) ((ImageView) view()).setImageBitmap(bitmap);
        else view().setBackground(new BitmapDrawable(view().getResources(), bitmap));
    }

    public int getWidth() {
        return view().getWidth();
    }

    /**
     * duration is ignored, so the view jumps to the new bounds at once, whereas
     * B4XView.SetLayoutAnimated animates the change over that many milliseconds.
     */
    public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;
        view().setLayoutParams(lp);
        layoutNow(view(), left, top, width, height);
    }

    public void LoadLayout(String layout, BA ba) throws Exception {
        loadLayout((ViewGroup) view(), layout, ba);
    }

    public BA.IterableList GetAllViewsRecursive() {
        List all = new List();
        all.Initialize();
        addAll(view(), all);
        return all;
    }

    private static void addAll(View v, List all) {
        if (!(v instanceof ViewGroup)) return;
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            all.Add(g.getChildAt(i));
            addAll(g.getChildAt(i), all);
        }
    }

    /** Measures and lays out the view at once at the given bounds, as B4A sizes its views. */
    public static void layoutNow(View v, int left, int top, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(left, top, left + width, top + height);
    }

    /** Lays the view out again at its size, or at the screen's size before it has one. */
    public static void layoutNow(View v) {
        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        int w = v.getWidth() > 0 ? v.getWidth() : dm.widthPixels;
        int h = v.getHeight() > 0 ? v.getHeight() : dm.heightPixels;
        layoutNow(v, v.getLeft(), v.getTop(), w, h);
    }

    public static void loadLayout(ViewGroup parent, String layout, BA ba) throws Exception {
        Context c = parent.getContext();
        int id = c.getResources().getIdentifier(layout.toLowerCase(Locale.ROOT), "layout", c.getPackageName());
        View v = LayoutInflater.from(c).inflate(id, parent, false);
        parent.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layoutNow(parent);
        bind(v, ba);
    }

    private static void bind(View v, BA ba) throws Exception {
        if (v.getTag() instanceof String) {
            String name = (String) v.getTag();
            Field f = field(ba.target.getClass(), "_" + name.toLowerCase(Locale.ROOT));
            if (f != null && AbsObjectWrapper.class.isAssignableFrom(f.getType())) {
                AbsObjectWrapper<?> w = AbsObjectWrapper.ConvertToWrapper((AbsObjectWrapper<?>) f.getType().getDeclaredConstructor().newInstance(), v);
                if (w instanceof TabStripViewPager) ((TabStripViewPager) w).ba = ba;
                f.set(ba.target, w);
            } else if (f != null && DesignerCustomView.class.isAssignableFrom(f.getType())) {
                DesignerCustomView cv = (DesignerCustomView) f.getType().getDeclaredConstructor().newInstance();
                cv.designerCreate(ba, name, v);
                v.setTag(cv);
                f.set(ba.target, cv);
                return;
            }
            if (ba.subExists(name + "_click")) v.setOnClickListener(x -> ba.raiseEvent(x, name + "_click"));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) bind(((ViewGroup) v).getChildAt(i), ba);
        }
    }

    private static Field field(Class<?> cls, String name) {
        try {
            return cls.getField(name);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    public static class XUI {
        public static final int DialogResponse_Positive = DialogInterface.BUTTON_POSITIVE;
        public static final int DialogResponse_Cancel = DialogInterface.BUTTON_NEUTRAL;
        public static final int DialogResponse_Negative = DialogInterface.BUTTON_NEGATIVE;

        public static B4XViewWrapper CreatePanel(BA ba, String eventName) {
            // eventName is ignored, so this panel raises no events. In B4X, XUI.CreatePanel uses
            // it as the prefix of the panel's event subs.
            return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), new FrameLayout(ba.context));
        }

        /** The designer classes are plain objects here; nothing needs registering. */
        public static void RegisterDesignerClass(Object designerClass) {
        }

        public static Object MsgboxAsync(BA ba, CharSequence message, CharSequence title) {
            return Msgbox2Async(ba, message, title, "OK", "", "", null);
        }

        /** Shows a dialog with the buttons that have text; a tap raises Msgbox_Result(button) with the returned sender. */
        public static Object Msgbox2Async(BA ba, CharSequence message, CharSequence title, String positive, String cancel,
                                          String negative, CanvasWrapper.BitmapWrapper icon) {
            // icon is never read here, so the dialog shows no icon. In B4X, Msgbox2Async shows a
            // non-null icon in the dialog.
            Object sender = new Object();
            DialogInterface.OnClickListener click = (d, which) -> ba.raiseEvent(sender, "msgbox_result", which);
            AlertDialog.Builder b = new AlertDialog.Builder(ba.context).setTitle(title).setMessage(message)
                    .setOnCancelListener(d -> ba.raiseEvent(sender, "msgbox_result", DialogResponse_Cancel));
            if (!positive.isEmpty()) b.setPositiveButton(positive, click);
            if (!cancel.isEmpty()) b.setNeutralButton(cancel, click);
            if (!negative.isEmpty()) b.setNegativeButton(negative, click);
            b.show();
            return sender;
        }
    }
}
