/*
 * Provides shared, stateless callbacks: a Runnable that does nothing, and a Consumer that wraps
 * each Throwable it gets in OnErrorNotImplementedException and passes it to ErrorReporter.
 */
package app.rx;

import io.reactivex.exceptions.OnErrorNotImplementedException;

import callbacks.Consumer;

import errors.ErrorReporter;

public final class Functions {
    public static final EmptyRunnable EMPTY_RUNNABLE = new EmptyRunnable();
    public static final ErrorConsumer ERROR_CONSUMER = new ErrorConsumer();

    // Reports errors that reached a subscriber without an error handler.
    public static final class ErrorConsumer implements Consumer {
        @Override
        public final void accept(Object value) {
            // The value must be a Throwable; anything else makes this cast throw
            // ClassCastException.
            Throwable exception = (Throwable) value;
            ErrorReporter.report(new OnErrorNotImplementedException(exception));
        }
    }

    public static final class EmptyRunnable implements Runnable {
        @Override
        public final void run() {
        }

        @Override
        public final String toString() {
            return "EmptyRunnable";
        }
    }
}
