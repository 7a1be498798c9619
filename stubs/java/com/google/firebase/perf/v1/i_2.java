// Stand-in for Firebase Performance Monitoring (firebase-perf, not served): under the obfuscated name the app calls: a trace metric (name, start,
// duration, sub-traces, sessions) and its builder b_2 (v name, t start, u duration, p prepare, n build).
package com.google.firebase.perf.v1;

import java.util.ArrayList;
import java.util.List;

public class i_2 {
    public String name;
    public long clientStartTimeUs;
    public long durationUs;
    public final List<i_2> subtraces = new ArrayList<>();
    public final List<h_2> perfSessions = new ArrayList<>();

    public static b_2 R() {
        return new b_2();
    }

    /** Adds the sub-traces to the trace. */
    public static void C(i_2 trace, Iterable<? extends i_2> items) {
        for (i_2 item : items) {
            trace.subtraces.add(item);
        }
    }

    /** Adds a session to the trace. */
    public static void E(i_2 trace, h_2 session) {
        if (session != null) {
            trace.perfSessions.add(session);
        }
    }

    public static class b_2 {
        public i_2 t = new i_2();

        public b_2 v(String name) {
            t.name = name;
            return this;
        }

        public b_2 t(long startUs) {
            t.clientStartTimeUs = startUs;
            return this;
        }

        public b_2 u(long durationUs) {
            t.durationUs = durationUs;
            return this;
        }

        public void p() {
        }

        public i_2 n() {
            return t;
        }
    }
}
