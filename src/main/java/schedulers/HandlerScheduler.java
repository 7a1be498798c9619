/*
 * Runs Runnables on the thread of a given Android Handler. Each Runnable is wrapped in a
 * DelayedRunnable, which can be cancelled and which sends exceptions to RxPlugins.onError.
 * scheduleDirect posts its task directly. createWorker returns a HandlerWorker that tags its
 * messages with itself, so dispose removes them all at once. Every post uses a 0 ms delay.
 */
package schedulers;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import disposables.Disposable;
import io.reactivex.internal.disposables.EmptyDisposable;
import plugins.RxPlugins;
import reactive.Scheduler;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends Scheduler {  //планировщик задач через handler
    public final Handler handler;

    public HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @SuppressLint("NewApi")
    @Override
    public final Disposable scheduleDirect(Runnable runnable) {
        // Zero converted from nanoseconds gives 0 ms, so the task runs as soon as the handler's
        // queue reaches it.
        TimeUnit unit = TimeUnit.NANOSECONDS;
        Objects.requireNonNull(runnable, "run == null");
        Objects.requireNonNull(unit, "unit == null");

        DelayedRunnable delayedRunnable = new DelayedRunnable(handler, runnable);

        // No obj is set on this message, so it is not removed by any worker's dispose; only its
        // own DelayedRunnable can cancel it.
        Message message = Message.obtain(handler, delayedRunnable);

        handler.sendMessageDelayed(message, unit.toMillis(0));

        return delayedRunnable;
    }

    @Override
    public final Scheduler.Worker createWorker() {
        // Workers created here never mark their messages asynchronous.
        return new HandlerWorker(handler, false);
    }

    public static final class HandlerWorker extends Scheduler.Worker {   //класс (исполнитель задач)
        public final Handler handler;
        public final boolean async;

        /**
         * Volatile, so a dispose on another thread is seen by schedule.
         */
        public volatile boolean disposed;

        public HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @SuppressLint("NewApi")
        @Override
        public final Disposable schedule(Runnable runnable, TimeUnit unit) {
            TimeUnit unit2 = TimeUnit.NANOSECONDS;

            Objects.requireNonNull(runnable, "run == null");
            Objects.requireNonNull(unit2, "unit == null");

            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            DelayedRunnable delayedRunnable = new DelayedRunnable(handler, runnable);

            Message message = Message.obtain(handler, delayedRunnable);
            // Tagging with this lets removeCallbacksAndMessages(this) in dispose remove every
            // pending message of this worker.
            message.obj = this;

            if (async) {
                message.setAsynchronous(true);
            }

            handler.sendMessageDelayed(message, unit2.toMillis(0));

            // This second check catches a dispose that happened during the post and removes the
            // message that was just queued.
            if (disposed) {
                handler.removeCallbacks(delayedRunnable);
                return EmptyDisposable.INSTANCE;
            }

            return delayedRunnable;
        }

        @Override
        public final void dispose() {
            disposed = true;
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public final boolean isDisposed() {
            return disposed;
        }
    }

    public static final class DelayedRunnable implements Runnable, Disposable {
        public final Handler handler;
        public final Runnable runnable;

        public volatile boolean disposed;

        public DelayedRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public final void dispose() {
            // Removing the callback cancels a run that is still pending. A run that has already
            // started still completes.
            handler.removeCallbacks(this);
            disposed = true;
        }

        @Override
        public final boolean isDisposed() {
            return disposed;
        }

        @Override
        public final void run() {
            try {
                runnable.run();
            } catch (Throwable e) {
                // Exceptions go to RxPlugins.onError instead of propagating into the Looper.
                RxPlugins.onError(e);
            }
        }
    }

}
