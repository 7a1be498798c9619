/*
 * Sends SDK log messages to android.util.Log under the "Ads" tag, with one method per priority,
 * and each method checks isLoggable first. Messages longer than 4000 characters are split by the
 * shared logger into pieces. The first piece is logged under "Ads" and every later piece under
 * "Ads-cont", so continuations stand out. Warning and error calls always pass isLoggable, while
 * verbose, debug and info depend on Log.isLoggable, and verbose also needs hr.a.e(). logFailure
 * adds a caller line number before handing off to the warning methods.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.internal.ads.hr;
import com.google.android.gms.internal.ads.n70;
import com.google.android.gms.internal.ads.nr1;
import com.google.android.gms.internal.ads.up0;

import java.util.Iterator;

public final class AdLog {

    /**
     * Splitter shared by every chunked method; the 4000 given here is the same value those methods
     * use as their length threshold.
     */
    public static final up0 logger = new up0(new n70(4000));

    public static String withCallerLine(final String str) {
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length < 4) {
            return str;
        }
        final int lineNumber = stackTrace[3].getLineNumber();
        final StringBuilder sb = new StringBuilder(str.length() + 13);
        sb.append(str);
        sb.append(" @");
        sb.append(lineNumber);
        return sb.toString();
    }

    public static void v(final String s) {
        if (isVerboseEnabled()) {
            // Null messages and those of at most 4000 characters go to Log in a single call; only
            // longer ones are chunked.
            if (s != null && s.length() > 4000) {
                final Iterator chunks = ((nr1) logger.u).c(logger, s);
                Boolean value2;
                // value starts TRUE and becomes FALSE after the first piece, then stays FALSE,
                // because value2 copies it. If the splitter yields three pieces, they are tagged
                // "Ads", "Ads-cont", "Ads-cont".
                for (Boolean value = Boolean.TRUE; chunks.hasNext(); value = value2) {
                    final String s2 = (String)chunks.next();
                    if (value) {
                        Log.v("Ads", s2);
                        value2 = Boolean.FALSE;
                    }
                    else {
                        Log.v("Ads-cont", s2);
                        value2 = value;
                    }
                }
            }
            else {
                Log.v("Ads", s);
            }
        }
    }

    /**
     * Throwable variants log in one call without chunking, however long the message.
     */
    public static void vWithThrowable(final String s, final Throwable t) {
        if (isVerboseEnabled()) {
            Log.v("Ads", s, t);
        }
    }

    /**
     * Both conditions must hold; isLoggable(2) is checked first, so hr.a.e() is read only when the
     * VERBOSE level is enabled for the tag.
     */
    public static boolean isVerboseEnabled() {
        return isLoggable(2) && hr.a.e().booleanValue();
    }

    /**
     * Same chunking pattern at DEBUG (3), which depends on the tag's configured level.
     */
    public static void d2(final String s) {
        if (isLoggable(3)) {
            if (s != null && s.length() > 4000) {
                final Iterator chunks = ((nr1) logger.u).c(logger, s);
                Boolean value2;
                for (Boolean value = Boolean.TRUE; chunks.hasNext(); value = value2) {
                    final String s2 = (String)chunks.next();
                    if (value) {
                        Log.d("Ads", s2);
                        value2 = Boolean.FALSE;
                    }
                    else {
                        Log.d("Ads-cont", s2);
                        value2 = value;
                    }
                }
            }
            else {
                Log.d("Ads", s);
            }
        }
    }

    public static void dWithThrowable(final String s, final Throwable t) {
        if (isLoggable(3)) {
            Log.d("Ads", s, t);
        }
    }

    /**
     * ERROR (6) always passes isLoggable, so the tag setting cannot silence these calls.
     */
    public static void e2(final String s) {
        if (isLoggable(6)) {
            if (s != null && s.length() > 4000) {
                final Iterator chunks = ((nr1) logger.u).c(logger, s);
                Boolean value2;
                for (Boolean value = Boolean.TRUE; chunks.hasNext(); value = value2) {
                    final String s2 = (String)chunks.next();
                    if (value) {
                        Log.e("Ads", s2);
                        value2 = Boolean.FALSE;
                    }
                    else {
                        Log.e("Ads-cont", s2);
                        value2 = value;
                    }
                }
            }
            else {
                Log.e("Ads", s);
            }
        }
    }

    public static void eWithThrowable(final String s, final Throwable t) {
        if (isLoggable(6)) {
            Log.e("Ads", s, t);
        }
    }

    /**
     * INFO (4) is below the forced threshold, so it depends on Log.isLoggable.
     */
    public static void i(final String s) {
        if (isLoggable(4)) {
            if (s != null && s.length() > 4000) {
                final Iterator chunks = ((nr1) logger.u).c(logger, s);
                Boolean value2;
                for (Boolean value = Boolean.TRUE; chunks.hasNext(); value = value2) {
                    final String s2 = (String)chunks.next();
                    if (value) {
                        Log.i("Ads", s2);
                        value2 = Boolean.FALSE;
                    }
                    else {
                        Log.i("Ads-cont", s2);
                        value2 = value;
                    }
                }
            }
            else {
                Log.i("Ads", s);
            }
        }
    }

    /**
     * WARN (5) always passes isLoggable.
     */
    public static void w(final String s) {
        if (isLoggable(5)) {
            if (s != null && s.length() > 4000) {
                final Iterator chunks = ((nr1) logger.u).c(logger, s);
                Boolean value2;
                for (Boolean value = Boolean.TRUE; chunks.hasNext(); value = value2) {
                    final String s2 = (String)chunks.next();
                    if (value) {
                        Log.w("Ads", s2);
                        value2 = Boolean.FALSE;
                    }
                    else {
                        Log.w("Ads-cont", s2);
                        value2 = value;
                    }
                }
            }
            else {
                Log.w("Ads", s);
            }
        }
    }

    public static void wWithThrowable(final String s, final Throwable t) {
        if (isLoggable(5)) {
            Log.w("Ads", s, t);
        }
    }

    /**
     * The guard at priority 5 always passes. A null throwable goes through the chunking w();
     * otherwise wWithThrowable logs in one call.
     */
    public static void logFailure(final String s, final Throwable t) {
        if (!isLoggable(5)) {
            return;
        }
        if (t == null) {
            w(withCallerLine(s));
        }
        else {
            wWithThrowable(withCallerLine(s), t);
        }
    }

    /**
     * Priorities 5 and above always return true; lower ones follow the level configured for the
     * "Ads" tag.
     */
    public static boolean isLoggable(final int n) {
        return n >= 5 || Log.isLoggable("Ads", n);
    }
}
