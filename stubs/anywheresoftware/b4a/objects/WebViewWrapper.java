// Stand-in for the B4A runtime's WebView.
package anywheresoftware.b4a.objects;

import android.webkit.WebView;

public class WebViewWrapper extends ConcreteViewWrapper {
    public void LoadHtml(String html) {
        ((WebView) getObject()).loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    public void LoadUrl(String url) {
        ((WebView) getObject()).loadUrl(url);
    }
}
