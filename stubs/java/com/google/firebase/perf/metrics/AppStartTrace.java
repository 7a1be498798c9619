// Stand-in for Firebase Performance Monitoring (firebase-perf, not served): the app start trace (x: class loaded, y: onCreate, z: onStart, A: onResume;
// B: its session, t: where the finished trace goes; E: the shared instance). Nothing is sent.
package com.google.firebase.perf.metrics;

import com.google.firebase.perf.util.Timer;
import com.google.firebase.perf.v1.ApplicationProcessState;
import com.google.firebase.perf.v1.h_2;
import com.google.firebase.perf.v1.i_2;

public class AppStartTrace {
    public static AppStartTrace E;

    public interface Sessions {
        h_2 a();
    }

    public interface Transport {
        void d(i_2 trace, ApplicationProcessState state);
    }

    public Timer x = new Timer();
    public Timer y;
    public Timer z;
    public Timer A;
    public Sessions B = new Sessions() {
        @Override
        public h_2 a() {
            return null;
        }
    };
    /**
     * Traces are dropped here; Firebase Performance would upload them.
     */
    public Transport t = new Transport() {
        @Override
        public void d(i_2 trace, ApplicationProcessState state) {
        }
    };
}
