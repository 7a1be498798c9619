// Stand-in for Firebase Performance Monitoring (firebase-perf, not served): a point in time (s: wall-clock microseconds) and the span to another.
package com.google.firebase.perf.util;

import java.util.concurrent.TimeUnit;

public class Timer {
    public long s;
    private final long nanos;

    public Timer() {
        s = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
        nanos = System.nanoTime();
    }

    /** Microseconds from this time to the other. */
    public long b(Timer other) {
        return TimeUnit.NANOSECONDS.toMicros(other.nanos - nanos);
    }
}
