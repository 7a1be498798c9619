// Stand-in for Firebase Performance Monitoring (firebase-perf, not served): the app's process state when a metric is logged.
package com.google.firebase.perf.v1;

public enum ApplicationProcessState {
    APPLICATION_PROCESS_STATE_UNKNOWN, FOREGROUND, BACKGROUND, FOREGROUND_BACKGROUND
}
