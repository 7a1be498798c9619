/*
 * One class plays three roles, chosen by the constructor through kind: kind 0 keeps a Uri, action
 * and MIME type and prints them in toString; kind 1 only holds an af0; kind 2 keeps a Context plus
 * a preferences file name derived from its package name. The get and put methods read and write
 * that private SharedPreferences file, so they must only be called on kind 2 instances, because
 * they cast source to Context and name to String. The untyped fields are reused with a different
 * meaning for each kind.
 */
package androidx.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.internal.ads.af0;

import kotlin.text.Regex;
import kotlin.jvm.internal.Intrinsics;

/**
 * Depending on {@link #kind}, either a request to match a {@link NavDeepLink}
 * (kind 0: Uri, action and MIME type), a holder of an {@link af0} (kind 1),
 * or a helper around the application's {@link SharedPreferences} (kind 2).
 */
public final class NavDeepLinkRequest {

    /**
     * For kind 0 this is the MIME type; for kind 2 each preference call overwrites it with the
     * SharedPreferences handle it just opened.
     */
    public Object mimeType;

    /**
     * Uri for kind 0, af0 for kind 1, Context for kind 2; being final, the role an instance has
     * cannot change after construction.
     */
    public final Object source;

    /**
     * Action for kind 0, preferences file name for kind 2, left null for kind 1.
     */
    public Object name;
    /**
     * Decides how the shared fields are read; toString switches on it.
     */
    public int kind;

    /**
     * Constructs a new deep link request with a Uri and/or an action.
     *
     * @param uri Deep link Uri.
     * @param action Deep link action.
     * @param mimeType Deep link MIME type.
     */
    public NavDeepLinkRequest(Uri uri, String action, String mimeType) {
        this.kind = 0;
        this.source = uri;
        this.name = action;
        this.mimeType = mimeType;
    }

    /**
     * Constructs a deep link request from the data, action and type of an intent.
     */
    public NavDeepLinkRequest(Intent intent) {
        // Data, action and type may each be null; toString simply leaves null parts out.
        this(intent.getData(), intent.getAction(), intent.getType());
    }

    public NavDeepLinkRequest(af0 source) {
        // name and mimeType stay null, so toString falls back to the default Object
        // representation.
        this.kind = 1;
        this.source = source;
    }

    /**
     * Preferences file name is the package name with dots replaced by underscores, lower-cased.
     */
    public NavDeepLinkRequest(Context parentActivity) {
        super();
        this.kind = 2;
        Intrinsics.checkNotNullParameter(parentActivity, "parentActivity");
        this.source = parentActivity;
        String packageName = parentActivity.getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "parentActivity.packageName");
        // The dot is escaped so only literal dots are replaced, for example "com.Example.app"
        // becomes "com_example_app".
        String lowerCase = new Regex("\\.").replace(packageName, "_").toLowerCase();
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase()");
        this.name = (Object)lowerCase;
    }

    public final boolean getBoolean(String key) {
        Intrinsics.checkNotNullParameter((Object)key, "key");
        // Mode 0 opens the file privately; it is fetched again on every call rather than kept from
        // the constructor.
        this.mimeType = (Object)((Context)this.source).getSharedPreferences((String)this.name, 0);
        Intrinsics.checkNotNull(this.mimeType);
        // Missing keys yield type-specific defaults: false here, -1 for getInt, 0 for getLong and
        // an empty string for getString.
        return ((SharedPreferences)this.mimeType).getBoolean(key, false);
    }

    public final int getInt(String key) {
        Intrinsics.checkNotNullParameter((Object)key, "key");
        this.mimeType = (Object)((Context)this.source).getSharedPreferences((String)this.name, 0);
        Intrinsics.checkNotNull(this.mimeType);
        return ((SharedPreferences)this.mimeType).getInt(key, -1);
    }

    public final long getLong(String key) {
        Intrinsics.checkNotNullParameter((Object)key, "key");
        this.mimeType = (Object)((Context)this.source).getSharedPreferences((String)this.name, 0);
        Intrinsics.checkNotNull(this.mimeType);
        return ((SharedPreferences)this.mimeType).getLong(key, 0L);
    }

    public final String getString(String key) {
        Intrinsics.checkNotNullParameter((Object)key, "key");
        this.mimeType = (Object)((Context)this.source).getSharedPreferences((String)this.name, 0);
        Intrinsics.checkNotNull(this.mimeType);
        return ((SharedPreferences)this.mimeType).getString(key, "");
    }

    public final void putBoolean(String key, boolean value) {
        Intrinsics.checkNotNullParameter((Object)key, "key");
        this.mimeType = (Object)((Context)this.source).getSharedPreferences((String)this.name, 0);
        Intrinsics.checkNotNull(this.mimeType);
        SharedPreferences.Editor edit = ((SharedPreferences)this.mimeType).edit();
        edit.putBoolean(key, value);
        // apply updates memory now and writes to disk in the background without reporting failure,
        // so a read right afterwards already sees the value.
        edit.apply();
    }

    public final void putInt(String key, int value) {
        Intrinsics.checkNotNullParameter((Object)key, "key");
        this.mimeType = (Object)((Context)this.source).getSharedPreferences((String)this.name, 0);
        Intrinsics.checkNotNull(this.mimeType);
        SharedPreferences.Editor edit = ((SharedPreferences)this.mimeType).edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public final void putLong(String key, long value) {
        Intrinsics.checkNotNullParameter((Object)key, "key");
        this.mimeType = (Object)((Context)this.source).getSharedPreferences((String)this.name, 0);
        Intrinsics.checkNotNull(this.mimeType);
        SharedPreferences.Editor edit = ((SharedPreferences)this.mimeType).edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public final void putString(String key, String value) {
        Intrinsics.checkNotNullParameter((Object)key, "key");
        // Unlike the other setters, a null value is rejected here before the file is opened.
        Intrinsics.checkNotNullParameter((Object)value, "value");
        this.mimeType = (Object)((Context)this.source).getSharedPreferences((String)this.name, 0);
        Intrinsics.checkNotNull(this.mimeType);
        SharedPreferences.Editor edit = ((SharedPreferences)this.mimeType).edit();
        edit.putString(key, value);
        edit.apply();
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            default: {
                // Kinds 1 and 2 have no custom text and use the inherited representation.
                return super.toString();
            }
            case 0: {
                // With only action and type set this yields "NavDeepLinkRequest{
                // action=android.intent.action.VIEW mimetype=text/plain }".
                final StringBuilder append = new StringBuilder("NavDeepLinkRequest").append("{");
                if ((Uri)this.source != null) {
                    append.append(" uri=");
                    append.append(((Uri)this.source).toString());
                }
                if ((String)this.name != null) {
                    append.append(" action=");
                    append.append((String)this.name);
                }
                if ((String)this.mimeType != null) {
                    append.append(" mimetype=");
                    append.append((String)this.mimeType);
                }
                append.append(" }");
                return append.toString();
            }
        }
    }
}
