package app.listeners;

import android.app.Dialog;

import androidx.appcompat.widget.Toolbar;

import app.data.AppUtils;
import app.imageedit.DialogHolder;
import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.DaysDetailActivity;
import com.talrivo.fragments.TemplatesFragment;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs one of three unrelated tasks, chosen by mode. The target's type must match the mode, or the
 * cast throws.
 */
public final class MultiTaskRunnable2 implements Runnable {
    public final int mode;
    public final Object target;

    public MultiTaskRunnable2(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DaysDetailActivity daysDetailActivity = (DaysDetailActivity) this.target;
                int daysDetailDefaultFlag = DaysDetailActivity.defaultFlag;
                qd.g_2.m(daysDetailActivity, "this$0");

                androidx.navigation.h_2 request = daysDetailActivity.getRequest();
                AppUtils.Companion appUtils = AppUtils.Companion;
                // AD_STATUS 1 or 2 takes the AdMob branch below. Any other value checks the
                // Facebook ad helper instead.
                if (request.b("AD_STATUS") != 1 && daysDetailActivity.getRequest().b("AD_STATUS") != 2) {
                    MyApplication.Companion companion = MyApplication.Companion;
                    // Nothing happens while the ad is loaded. Otherwise the callback is cleared
                    // before the reset, the dialog is closed and a failure snackbar is shown.
                    if (!companion.getInstance().getFacebookAdUtils().isLoaded()) {
                        companion.getInstance().getFacebookAdUtils().callback = null;
                        companion.getInstance().getFacebookAdUtils().reset();
                        DialogHolder dialogHolder = daysDetailActivity.interstitialManager;
                        // interstitialManager or its dialog may be null. dismiss() runs only when
                        // a dialog is actually showing.
                        if (dialogHolder != null) {
                            Dialog dialog = dialogHolder.dialog;
                            if (dialog != null && dialog.isShowing()) {
                                daysDetailActivity.interstitialManager.dismiss();
                            }
                        }
                        Toolbar toolbar = (Toolbar) daysDetailActivity.findCachedView(R.id.toolbarDaysDetail);
                        qd.g_2.l(toolbar, "toolbarDaysDetail");
                        String string = daysDetailActivity.getString(R.string.failed_to_load_ad);
                        qd.g_2.l(string, "getString(R.string.failed_to_load_ad)");
                        appUtils.showSnackbar(toolbar, string);
                    }
                } else {
                    MyApplication.Companion companion = MyApplication.Companion;
                    // Same failure handling as the Facebook branch, applied to the AdMob helper.
                    if (!companion.getInstance().getAdmobUtils().isLoaded) {
                        companion.getInstance().getAdmobUtils().callback = null;
                        companion.getInstance().getAdmobUtils().reset();
                        DialogHolder dialogHolder = daysDetailActivity.interstitialManager;
                        if (dialogHolder != null) {
                            Dialog dialog = dialogHolder.dialog;
                            if (dialog != null && dialog.isShowing()) {
                                daysDetailActivity.interstitialManager.dismiss();
                            }
                        }
                        Toolbar toolbar = (Toolbar) daysDetailActivity.findCachedView(R.id.toolbarDaysDetail);
                        qd.g_2.l(toolbar, "toolbarDaysDetail");
                        String string = daysDetailActivity.getString(R.string.failed_to_load_ad);
                        qd.g_2.l(string, "getString(R.string.failed_to_load_ad)");
                        appUtils.showSnackbar(toolbar, string);
                    }
                }
                return;
            case 1:
                TemplatesFragment templatesFragment = (TemplatesFragment) this.target;
                int templatesDefaultIndex = TemplatesFragment.Constants.DEFAULT_INDEX;
                qd.g_2.m(templatesFragment, "this$0");
                // state is set to 1 before reload() runs.
                templatesFragment.state = 1;
                templatesFragment.reload();
                return;
            default:
                // Each pass of this loop evicts at most one idle entry or waits. It ends only when
                // the list is empty.
                ge.f_2 pool = (ge.f_2) this.target;
                ThreadPoolExecutor executor = ge.f_2.g;
                while (true) {
                    long nanoTime = System.nanoTime();
                    ge.e_2 longestIdleConnection = null;
                    boolean evict = false;
                    long waitNanos;
                    synchronized (pool) {
                        // Starting at Long.MIN_VALUE makes the first idle entry always the
                        // longest-idle one.
                        long longestIdleNanos = Long.MIN_VALUE;
                        int idleCount = 0;
                        int inUseCount = 0;
                        for (ge.e_2 connection : pool.d) {
                            if (pool.b(connection, nanoTime) > 0) {
                                inUseCount++;
                            } else {
                                idleCount++;
                                long idleNanos = nanoTime - connection.q;
                                if (idleNanos > longestIdleNanos) {
                                    longestIdleNanos = idleNanos;
                                    longestIdleConnection = connection;
                                }
                            }
                        }
                        long keepAliveNanos = pool.b;
                        // Evict when the longest idle time has reached keepAliveNanos or idle
                        // entries exceed pool.a. Only the single longest-idle entry is removed per
                        // pass.
                        if (longestIdleNanos >= keepAliveNanos || idleCount > pool.a) {
                            pool.d.remove(longestIdleConnection);
                            evict = true;
                            // A wait of 0 skips waiting, so the next pass rescans at once.
                            waitNanos = 0;
                        } else if (idleCount > 0) {
                            // Sleep until the longest-idle entry expires. For example, keep-alive
                            // 300 s and idle 120 s gives a 180 s wait.
                            waitNanos = keepAliveNanos - longestIdleNanos;
                        } else if (inUseCount > 0) {
                            // With everything in use, wait one full keep-alive period and check
                            // again.
                            waitNanos = keepAliveNanos;
                        } else {
                            // The list is empty, so pool.f is cleared. The -1 wait ends the loop
                            // below.
                            pool.f = false;
                            waitNanos = -1;
                        }
                    }
                    // The evicted connection is closed outside the lock
                    if (evict) {
                        ee.e_2.f(longestIdleConnection.e);
                    }
                    if (waitNanos == -1) {
                        return;
                    }
                    if (waitNanos > 0) {
                        // Object.wait takes milliseconds plus 0–999999 extra nanos. For example,
                        // 2,345,678 ns splits into 2 ms and 345,678 ns.
                        long millis = waitNanos / 1000000;
                        long nanos = waitNanos - (1000000 * millis);
                        // Waits on the pool's own monitor, so a notify on the pool wakes it early.
                        // An interrupt is ignored and the loop rescans.
                        synchronized (pool) {
                            try {
                                pool.wait(millis, (int) nanos);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                }
        }
    }
}
