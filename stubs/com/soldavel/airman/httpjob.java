// Stand-in for the B4X OkHttpUtils2 library's HttpJob: downloads on a background thread with the
// JDK's HTTP client, then raises JobDone(job) at its target on the main thread. When the system
// property b4x.http.host is set (e.g. http://127.0.0.1:8080), it replaces the link's scheme, host
// and port, so that no run reaches the internet.
package com.soldavel.airman;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class httpjob {
    public boolean _success;
    private BA ba;
    private byte[] body;

    /**
     * The name and target are ignored here and JobDone goes through ba, whereas HttpJob keeps them
     * and raises JobDone in the target.
     */
    public String _initialize(BA ba, String name, Object target) {
        this.ba = ba;
        return "";
    }

    public String _download(String link) {
        new Thread(() -> {
            try {
                URI uri = new URI(link);
                String host = System.getProperty("b4x.http.host");
                if (host != null) {
                    URI h = new URI(host);
                    uri = new URI(h.getScheme(), null, h.getHost(), h.getPort(), uri.getPath(), uri.getQuery(), null);
                }
                try (InputStream in = uri.toURL().openStream()) {
                    body = in.readAllBytes();
                }
                _success = true;
            } catch (Exception e) {
                // A failure is only logged here; HttpJob also fills its ErrorMessage.
                Common.LogImpl("", "download failed: " + e, 0);
            }
            BA.postDelayed(() -> ba.raiseEvent(this, "jobdone", this), 0);
        }).start();
        return "";
    }

    public String _getstring() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public File.InputStreamWrapper _getinputstream() {
        return AbsObjectWrapper.ConvertToWrapper(new File.InputStreamWrapper(), new ByteArrayInputStream(body));
    }

    public String _release() {
        body = null;
        return "";
    }
}
