/*
 * Two error paths wrap the inherited Looper-bound handler. A Throwable escaping a() may be
 * reported together with the shared Context and is then rethrown. An Exception escaping
 * handleMessage() is passed to j4.r_2.B.g.g with a label and swallowed, so the message loop
 * continues.
 */
package app.ads;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.internal.ads.nr;
import com.google.android.gms.internal.ads.xq1;

public final class AdHandler extends xq1
{
	public AdHandler(Looper looper){
		super(looper);
	}

	@Override
	public final void a(final Message message) {
            try {
                super.a(message);
            }
            catch (Throwable ex) {
                final j4.r_2 instance = j4.r_2.B;
                final AdUtils adUtils = instance.c;
                final Context context = instance.g.e_4;
                // Reporting needs a Context; when it is null the throwable is only rethrown.
                if (context != null) {
                    boolean enabled;
                    // An IllegalStateException while reading nr.b.e() counts as false, so
                    // reporting is skipped instead of replacing the original throwable.
                    try {
                        enabled = nr.b.e().booleanValue();
                    }
                    catch (IllegalStateException stateException) {
                        enabled = false;
                    }
                    if (enabled) {
                        k5.d_2.a(context, ex);
                    }
                }
                // Rethrown after any reporting, so the caller of a() still sees the failure.
                throw ex;
            }
        }

    @Override
        public final void handleMessage(final Message message) {
            try {
                super.handleMessage(message);
            }
            catch (Exception ex) {
                // Only Exception is caught here, so Errors still propagate; once logged, the
                // message counts as handled.
                j4.r_2.B.g.g(ex, "AdMobHandler.handleMessage");
                return;
            }
        }
}
