// Stand-in for the B4A runtime's activity host: turns the Android lifecycle into the B4A subs
// _activity_create, _activity_resume and _activity_pause, and hands on activity results.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.util.HashMap;
import java.util.HashSet;

public class B4AActivity extends Activity {
    private static final HashSet<Class<?>> created = new HashSet<>();
    private final HashMap<Integer, ResultListener> results = new HashMap<>();
    private int nextCode;
    public BA activityBA;
    public B4XViewWrapper _activity;

    public interface ResultListener {
        void onResult(int resultCode, Intent data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BA.applicationContext = getApplicationContext();
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        _activity = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), root);
        activityBA = new BA(null, this, null, getClass().getName());
        activityBA.context = this;
        activityBA.loadHtSubs(getClass());
        run(() -> _activity_create(created.add(getClass())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        run(this::_activity_resume);
    }

    @Override
    protected void onPause() {
        super.onPause();
        run(() -> _activity_pause(isFinishing()));
    }

    public void startForResult(Intent intent, ResultListener listener) {
        int code = ++nextCode;
        results.put(code, listener);
        startActivityForResult(intent, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultListener listener = results.remove(requestCode);
        if (listener != null) listener.onResult(resultCode, data);
    }

    public void _activity_create(boolean firsttime) throws Exception {
    }

    public void _activity_resume() throws Exception {
    }

    public void _activity_pause(boolean userclosed) throws Exception {
    }

    private interface Sub {
        void run() throws Exception;
    }

    /**
     * A sub's checked exception is rethrown here as an unchecked one and stops the app, whereas
     * the B4A runtime reports an error in a sub through its own error dialog.
     */
    private static void run(Sub sub) {
        try {
            sub.run();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
