/*
 * Groups stateless helpers behind three interfaces. They cover Crashlytics-tagged logging with a
 * level gate, static map helpers, and URL builders for Data and Image objects. They also include a
 * developer-settings check that can start a debug-logging status request, plus interface methods
 * that return fixed values or forward to other components. No instance fields exist, so the static
 * instances differ only by identity.
 */
package app.ads;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.util.Log;

import androidx.activity.result.c_2;

import com.google.android.gms.internal.ads.c70;
import com.google.android.gms.internal.ads.cr;
import com.google.android.gms.internal.ads.sv1;
import com.google.firebase.iid.Registrar;
import com.talrivo.pojos.Data;
import com.talrivo.pojos.Image;

import java.util.Collections;
import java.util.Map;

public class DataFieldsMapper implements ce.h_2, v7.e_2, z5.k1_2{

    public DataFieldsMapper(){}

    public static DataFieldsMapper current;

    public static final DataFieldsMapper debugInstance = new DataFieldsMapper();

    public static final DataFieldsMapper verboseInstance = new DataFieldsMapper();
    public static final DataFieldsMapper infoInstance = new DataFieldsMapper();
    public static final DataFieldsMapper warnInstance = new DataFieldsMapper();
    public static final DataFieldsMapper errorInstance = new DataFieldsMapper();

    public static final DataFieldsMapper noopInstance = new DataFieldsMapper();

    public void logVerbose(String msg){
        if (isLoggable(2)) Log.v("FirebaseCrashlytics", msg, null);
    }

    public void logDebug(String msg){
        if (isLoggable(3)) Log.d("FirebaseCrashlytics", msg, null);
    }

    public void logWarning(String msg, Throwable tr){
        if (isLoggable(5)) Log.w("FirebaseCrashlytics", msg, tr);
    }

    public void logError(String msg, Throwable tr){
        if (isLoggable(6)) Log.e("FirebaseCrashlytics", msg, tr);
    }

    /**
     * Levels 4 and above always pass, so logWarning and logError always log; logVerbose and
     * logDebug depend on the tag's configured level.
     */
    public boolean isLoggable(int level){
        return 4 <= level || Log.isLoggable("FirebaseCrashlytics", level);
    }

    /**
     * n << 0 equals n, so negatives are returned unchanged. Values below 3 get one added, and
     * values from 2^30 up are clamped to Integer.MAX_VALUE. Otherwise the result is n / 0.75 + 1,
     * sized for a 0.75 load factor; example: 12 gives 16 + 1 = 17.
     */
    public static final int growCapacity(final int n) {
        if (n << 0 < 0) {
            return n;
        }
        if (n < 3) {
            return n + 1;
        }
        if (n >= 1073741824) {
            return Integer.MAX_VALUE;
        }
        return (int)(n / 0.75f + 1.0f);
    }

    /**
     * Copies only the first entry in the map's iteration order into an immutable single-entry map.
     * An empty map makes next() throw NoSuchElementException, and a null map fails the parameter
     * check.
     */
    public static final <K, V> Map<K, V> firstEntryMap(final Map<? extends K, ? extends V> map) {
        Intrinsics.checkNotNullParameter(map, "<this>");
        final Map.Entry<K, V> entry = (Map.Entry<K, V>)map.entrySet().iterator().next();
        final Map<K, V> singletonMap = Collections.singletonMap(entry.getKey(), entry.getValue());
        Intrinsics.checkNotNullExpressionValue(singletonMap, "with(entries.iterator().\u2026ingletonMap(key, value) }");
        return singletonMap;
    }


    /**
     * A null preview image yields an empty string; otherwise c_2.a combines its folder path and
     * name.
     */
    public String getPreviewImageUrl(final Data data) {
        Intrinsics.checkNotNullParameter(data, "dataBean");
        final String string = (data.getPreview_image() != null) ? c_2.a(data.getPreview_image().getFolder_path(), data.getPreview_image().getName()) : "";
        return string;
    }

	@Override
    public Object b(v7.c_2 container) {
        return Registrar._lambda$getComponents$1$Registrar(container);
    }

	@Override
    public int w() {
        return 0;
    }

	@Override
    public void d() {

    }


    /**
     * When b is true, "128px/" is passed as the middle piece between folder path and name; when
     * false, an empty string is passed.
     */
    public String getImageUrl(final Image image, final boolean b) {
        final String folder_path = image.getFolder_path();
        final String name = image.getName();
        String s;
        if (b) {
            s = "128px/";
        }
        else {
            s = "";
        }
        return d8.b_2.c(android.support.v4.media.c_2.a(folder_path), s, name);
    }

    /**
     * zip_wp_upload wins over zip_file_upload; when both are null the result is an empty string.
     */
    public String getZipUrl(final Data data) {
        Intrinsics.checkNotNullParameter(data, "dataBean");
        String a;
        if (data.getZip_wp_upload() != null) {
            a = g0.e_2.a(data.getZip_wp_upload().getFolder_path(), "", data.getZip_wp_upload().getName());
        }
        else if (data.getZip_file_upload() != null) {
            a = g0.e_2.a(data.getZip_file_upload().getFolder_path(), "", data.getZip_file_upload().getName());
        }
        else {
            a = "";
        }
        return a;
    }

	 /**
     * Check for debugging.
     */
	public static void checkDebugSetting(Context context){
		boolean debug = false;
		Object obj = c70.b;
		// The developer-options setting is read only when cr.a.e() is true. Any failure is logged
		// as a warning and leaves debug false, which ends the method.
		if(cr.a.e().booleanValue()){
			try {
				debug = android.provider.Settings.Global.getInt(context.getContentResolver(), android.provider.Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
			} catch (Exception exc) {
			    AdLog.wWithThrowable("Fail to determine debug setting.", exc);
			}
		}
		if(!debug){
			return;
		}
		debug = false;
		// c70.c is read while holding the lock on c70.b.
		synchronized(c70.b){
			debug = c70.c;
		}
		// A new request is fetched only when c70.c is false, and its task is handed to e.b_2.c
		// with a label.
		if(!debug){
			sv1 task = new DebugLogStatusRequest(context).fetch();
			AdLog.i("Updating ad debug logging enablement.");
			e.b_2.c(task, "AdDebugLogUpdater.updateEnablement");
		}
	}

	@Override
    public Object zza_2()
    {
        z5.l1_2 provider = z5.m1_2.b;
        return com.google.android.gms.internal.measurement.k_2.t.zza().l();
    }

}
