/*
 * Two untyped fields serve four unrelated interface methods, each casting them as it needs. The
 * methods cover a URL-load failure that logs and completes a ResultFuture with null, an error
 * forwarded to g00.q, a session-status check returning Boolean, and a result handler keyed on
 * "google.messenger". Which method works depends on what the constructor stored.
 */
package app.ads;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.g00;
import com.google.android.gms.internal.ads.v3_2;
import com.google.android.gms.internal.ads.zzahb;

public final class UrlLoadCallback implements v3_2, d6.a_2,
n4.d_2, com.google.android.play.core.assetpacks.x0_2
{
	public final Object primary;
	public final Object secondary;

	@Override
	public final void a(final zzahb zzahb) {
		// The capacity adds 21 for the 20-character prefix and the newline. The future completes
		// with null rather than exceptionally, so waiters get null on failure.
		final String s = (String)this.primary;
		final String string = zzahb.toString();
        final StringBuilder sb = new StringBuilder(String.valueOf(s).length() + 21 + String.valueOf(string).length());
        sb.append("Failed to load URL: ");
        sb.append(s);
        sb.append("\n");
        sb.append(string);
        AdLog.w(sb.toString());
        ((ResultFuture)this.secondary).complete((Object)null);
	}

	@Override
	public final void b(final e4.a_2 error) {
		// A RemoteException is logged at error level with an empty message and not rethrown.
		try {
			((g00)this.primary).q(error.a());
		}
		catch (RemoteException ex) {
			AdLog.eWithThrowable("", (Throwable)ex);
		}
	}

	@Override
	public final Object zza(){
		final com.google.android.play.core.assetpacks.y0_2 sessionStore = (com.google.android.play.core.assetpacks.y0_2)this.primary;
		final Bundle bundle = (Bundle)this.secondary;
		final Integer value2 = bundle.getInt("session_id");
		Boolean value;
		// A session id of 0 or an unknown id gives true.
		if (value2 == 0) {
			value = true;
		}
		else if (!sessionStore.e.containsKey(value2)) {
			value = true;
		}
		else {
			final com.google.android.play.core.assetpacks.v0_2 session = (com.google.android.play.core.assetpacks.v0_2)sessionStore.e.get(value2);
			final int n = 6;
			// A session whose c.d is 6 gives false. Otherwise the result is the negation of
			// a3.d_2.x on the stored status and the bundle's status under a key built from
			// "status".
			if (session.c.d == n) {
				value = false;
			}
			else {
				final String statusKey = c9.a_2.f("status", com.google.android.play.core.assetpacks.y0_2.d(bundle));
				value = (a3.d_2.x(session.c.d, bundle.getInt(statusKey)) ^ true);
			}
		}
		return value;
	}

	/**
	 * For a successful result whose bundle contains "google.messenger", returns the task from
	 * owner.b(bundle).p(...). Any other result, including a failed one, is returned unchanged.
	 */
	@Override
	public final Object d(d6.g_2 result) {
		final z4.b_2 owner = (z4.b_2)this.primary;
		final Bundle bundle = (Bundle)this.secondary;
		boolean hasMessenger;
		final boolean successful = hasMessenger = result.n();
		if (successful) {
			final Bundle bundle2 = (Bundle)result.j();
			if (bundle2 != null && bundle2.containsKey("google.messenger")) {
				hasMessenger = true;
			}
			else {
				hasMessenger = false;
			}
			if (hasMessenger) {
				result = owner.b(bundle).p(Runnable::run, a3.g_2.w);
				return result;
			}
		}
		return result;
	}

	public UrlLoadCallback(Object primary, Object secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}

	/**
	 * The first argument is ignored; primary and secondary take the second and third.
	 */
	public UrlLoadCallback(Object v, Object v1, Object v2) {
		this.primary = v1;
		this.secondary = v2;
	}
}
