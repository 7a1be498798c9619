// Stand-in for Firebase Performance Monitoring (firebase-perf, not served): under the obfuscated name the app calls: a performance session.
package com.google.firebase.perf.v1;

public class h_2 {
    public final String sessionId;

    public h_2(String sessionId) {
        this.sessionId = sessionId;
    }
}
