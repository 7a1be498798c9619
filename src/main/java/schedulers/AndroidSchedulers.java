/*
 * Exposes one process-wide scheduler that posts work to a Handler on the main looper.
 */
package schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.internal.util.ExceptionHelper;

import java.util.Objects;

import reactive.Scheduler;

public final class AndroidSchedulers {
    public static final HandlerScheduler mainScheduler;

    static {
        HandlerScheduler scheduler;
        try {
            // Reading MAIN_THREAD triggers the holder's initialization, which creates the Handler.
            scheduler = MainThreadHolder.MAIN_THREAD;
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
        } catch (Throwable th) {
            // Any failure is rethrown, so class initialization fails instead of leaving
            // mainScheduler null.
            throw ExceptionHelper.wrapOrThrow(th);
        }
        mainScheduler = scheduler;
    }

    public static Scheduler mainThread() {
        // The static block already guarantees a non-null value; this check only repeats that
        // guard.
        Objects.requireNonNull(mainScheduler, "scheduler == null");
        return mainScheduler;
    }

    /**
     * The Handler is created only when this holder class is first initialized.
     */
    public static final class MainThreadHolder {
        public static final HandlerScheduler MAIN_THREAD;

        static {
            final Handler handler = new Handler(Looper.getMainLooper());
            MAIN_THREAD = new HandlerScheduler(handler);
        }
    }

}
