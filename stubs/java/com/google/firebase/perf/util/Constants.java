// Stand-in for Firebase Performance Monitoring (firebase-perf, not served): trace names.
package com.google.firebase.perf.util;

public final class Constants {
    private Constants() {
    }

    /**
     * Only the app start names are defined here; Firebase's enum also names foreground and
     * background traces.
     */
    public enum TraceNames {
        APP_START_TRACE_NAME("_as"),
        ON_CREATE_TRACE_NAME("_astui"),
        ON_START_TRACE_NAME("_astfd"),
        ON_RESUME_TRACE_NAME("_asti");

        private final String name;

        TraceNames(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
