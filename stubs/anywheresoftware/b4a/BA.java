// Stand-in for the B4A runtime's BA: a module's or class's sub table, its events, its waiting
// resumable subs and its last exception. Written from the app's calls.
package anywheresoftware.b4a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BA {
    public static Context applicationContext;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();
    public static Handler handler;
    public final Object target;
    public final String className;
    public Context context;
    public BA processBA;
    public HashMap<String, Method> htSubs;
    private Exception lastException;
    // Each entry: event name, sender filter, parked resumable sub.
    private final ArrayList<Object[]> waiting = new ArrayList<>();

    public BA(BA parent, Object target, HashMap<String, Method> htSubs, String className) {
        this.context = parent == null ? applicationContext : parent.context;
        this.target = target;
        this.htSubs = htSubs;
        this.className = className;
    }

    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<>();
        for (Method m : cls.getMethods()) {
            if (m.getName().startsWith("_")) htSubs.put(m.getName().toLowerCase(Locale.ROOT), m);
        }
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public boolean subExists(String sub) {
        return htSubs != null && htSubs.containsKey("_" + sub.toLowerCase(Locale.ROOT));
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** Calls the target's sub for the event, then resumes the subs waiting for it. */
    public Object raiseEvent2(Object sender, boolean prompt, String event, boolean throwErrorIfMissing, Object... params) {
        // prompt and throwErrorIfMissing are never read in this stub. A missing sub is skipped
        // silently even when throwErrorIfMissing is true, whereas the B4A runtime throws in that
        // case.
        String name = event.toLowerCase(Locale.ROOT);
        Object ret = null;
        try {
            senderHolder.set(sender);
            Method m = htSubs == null ? null : htSubs.get("_" + name);
            if (m != null) ret = m.invoke(target, params);
            else if (target instanceof SubDelegator) ((SubDelegator) target).callSub("_" + name, sender, params);
            for (Object[] w : new ArrayList<>(waiting)) {
                if (w[0].equals(name) && (w[1] == null || w[1] == sender) && waiting.remove(w)) {
                    senderHolder.set(sender);
                    ((ResumableSub) w[2]).resume(this, params);
                }
            }
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return ret;
    }

    public void waitFor(String event, ResumableSub rsub, Object sender) {
        waiting.add(new Object[] {event.toLowerCase(Locale.ROOT), sender, rsub});
    }

    /** Runs the task on the main thread after the delay; exceptions reach the looper. */
    public static void postDelayed(Runnable task, long ms) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(task, ms);
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public Exception getLastException() {
        return lastException;
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o instanceof Character) return (Character) o;
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static String NumberToString(double d) {
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
    }

    public static String NumberToString(float f) {
        return NumberToString((double) f);
    }

    public static String NumberToString(int i) {
        return Integer.toString(i);
    }

    public static String NumberToString(long l) {
        return Long.toString(l);
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public interface IterableList {
        int getSize();

        Object Get(int index);
    }
}
