// Stand-in for Firebase Performance Monitoring (firebase-perf, not served): URL connection instrumentation. Nothing is measured: the
// connection or stream is returned as it is.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    /**
     * Returned unwrapped here; Firebase wraps it to time requests.
     */
    public static Object instrument(Object connection) {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
