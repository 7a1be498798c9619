/*
 * Gathers static helpers for transport-runtime logging, broadcast-receiver lookup and indexed
 * string building, alongside instance methods that read and update a card view's background radius
 * and padding, supply a fixed list of gradient entries, and create a single-thread executor. Every
 * logging helper passes its tag through prefixTag before calling android.util.Log. setRadius
 * builds on getCardBackground, getRadius and getShadowSize, which all read the same background
 * object reached through the delegate, so the padding it computes reflects the radius it has just
 * stored.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import androidx.cardview.widget.CardView;

import prefs.UserPrefKeys;

import com.google.android.gms.internal.ads.bj0;
import com.google.android.gms.internal.ads.c2_2;
import com.google.android.gms.internal.ads.gp0;
import com.google.android.gms.internal.ads.oj2;
import com.google.android.gms.internal.ads.qm0;
import com.google.android.gms.internal.gtm.zzfa;
import com.google.android.play.core.assetpacks.d2_2;
import com.talrivo.pojos.GradientItem;

import gradients.GradientHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CctTransportHelper implements UserPrefKeys, GradientHelper, gp0 {
    /**
     * Shared instance that callers may use instead of constructing their own; the class keeps no
     * per-instance fields.
     */
    public static final CctTransportHelper INSTANCE = new CctTransportHelper();
    /**
     * Attribute arrays for obtainStyledAttributes, where each entry's position is the index used
     * to read its value back: name 0, id 1 and tag 2 here, and name 0 and tag 1 in the next array.
     */
    public static final int[] NAME_ID_TAG_ATTRS = {android.R.attr.name, android.R.attr.id, android.R.attr.tag};
    public static final int[] NAME_TAG_ATTRS = {android.R.attr.name, android.R.attr.tag};
    public static final bj0 BG_UNUSED_PLACEHOLDER = new bj0(1);


    public static final oj2 UNUSED_PLACEHOLDER = new oj2();

    public static void logInfo(String message) {
        Log.i(prefixTag("CctTransportBackend"), message);
    }

    public static void logError(String context, String message, Throwable throwable) {
        Log.e(prefixTag(context), message, throwable);
    }

    /**
     * The message is a format pattern filled with the single arg, so a literal percent sign in it
     * must be written as %%.
     */
    public static void logDebug(String context, String message, Object arg) {
        Log.d(prefixTag(context), String.format(message, arg));
    }

    /**
     * The first parameter becomes the log tag and the second is the pattern filled with args.
     */
    public static void logDebugFormatted(String format, String message, Object... args) {
        Log.d(prefixTag(format), String.format(message, args));
    }

    public static boolean hasBroadcastReceiver(Context context, Intent intent) {
        // Flags 0 requests no extra matching options; the result is true only for a non-null,
        // non-empty list of receivers.
        List<ResolveInfo> infos = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        return infos != null && infos.size() > 0;
    }

    public static String prefixWithIndex(String str, int index) {
        // A non-positive index is passed with the message and str to zzfa.zzb, and the method
        // returns an empty string instead of a suffixed one.
        if (index <= 0) {
            zzfa.zzb("index out of range for prefix", str);
            return "";
        }
        // Eleven extra characters fit the decimal form of any int, so the builder does not need to
        // grow; for example ("row", 12) gives "row12".
        StringBuilder sb = new StringBuilder(str.length() + 11);
        sb.append(str);
        sb.append(index);
        return sb.toString();
    }

    public static String prefixTag(String tag) {
        // Passes the fixed TransportRuntime. prefix and the caller's tag to c_2.a; every logging
        // method above gets its tag from here.
        return androidx.activity.result.c_2.a("TransportRuntime.", tag);
    }

    public q.b_2 getCardBackground(q.a_2 cardViewDelegate) {
        // Casts the delegate to CardView.a and returns its a field as the background; a delegate
        // of any other type throws ClassCastException.
        return (q.b_2) ((CardView.a) cardViewDelegate).a;
    }

    public float getRadius(q.a_2 cardViewDelegate) {
        return getCardBackground(cardViewDelegate).e;
    }

    public float getShadowSize(q.a_2 cardViewDelegate) {
        return getCardBackground(cardViewDelegate).a;
    }

    public void setRadius(q.a_2 cardViewDelegate, float newRadius) {
        q.b_2 cardBackground = getCardBackground(cardViewDelegate);
        CardView.a delegate = (CardView.a) cardViewDelegate;
        boolean useCompatPadding = delegate.this$0.getUseCompatPadding();
        boolean overlap = delegate.a();
        // The background is rewritten only when the radius or either flag differs, so repeated
        // calls with the same values skip c(null) and invalidateSelf.
        if (!(newRadius == cardBackground.e && cardBackground.f == useCompatPadding && cardBackground.g == overlap)) {
            cardBackground.e = newRadius;
            cardBackground.f = useCompatPadding;
            cardBackground.g = overlap;
            cardBackground.c(null);
            cardBackground.invalidateSelf();
        }
        // Shadow padding is only applied when compat padding is enabled.
        if (!delegate.this$0.getUseCompatPadding()) {
            // Sets all four paddings to zero, clearing any values left by an earlier call made
            // while compat padding was on.
            delegate.b(0, 0, 0, 0);
            return;
        }
        // Both values are read back from the background just updated, so the padding follows the
        // new radius.
        float radius = getRadius(cardViewDelegate);
        float shadowSize = getShadowSize(cardViewDelegate);
        CardView.a paddingDelegate = (CardView.a) cardViewDelegate;
        // Padding is rounded up, for example 4.2 becomes 5, so it is never smaller than the
        // computed size; left and right share one value and top and bottom the other.
        int horizontalPadding = (int) Math.ceil(q.c_2.a(radius, shadowSize, paddingDelegate.a()));
        int verticalPadding = (int) Math.ceil(q.c_2.b(radius, shadowSize, paddingDelegate.a()));
        paddingDelegate.b(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }


    public static final ArrayList getGradientItems(Activity activity) {
        // Builds a new list on each call with 23 entries, gradient_23 down to gradient_1; the
        // first ten pass 0, 0, 13 as their middle arguments and the last thirteen pass 0, 1, 5.
        ArrayList gradients = new ArrayList<>();
        gradients.add(new GradientItem(false, "gradient_23", 0, 0, 13, null));
        gradients.add(new GradientItem(false, "gradient_22", 0, 0, 13, null));
        gradients.add(new GradientItem(false, "gradient_21", 0, 0, 13, null));
        gradients.add(new GradientItem(false, "gradient_20", 0, 0, 13, null));
        gradients.add(new GradientItem(false, "gradient_19", 0, 0, 13, null));
        gradients.add(new GradientItem(false, "gradient_18", 0, 0, 13, null));
        gradients.add(new GradientItem(false, "gradient_17", 0, 0, 13, null));
        gradients.add(new GradientItem(false, "gradient_16", 0, 0, 13, null));
        gradients.add(new GradientItem(false, "gradient_15", 0, 0, 13, null));
        gradients.add(new GradientItem(false, "gradient_14", 0, 0, 13, null));
        gradients.add(new GradientItem(false, "gradient_13", 0, 1, 5, null));
        gradients.add(new GradientItem(false, "gradient_12", 0, 1, 5, null));
        gradients.add(new GradientItem(false, "gradient_11", 0, 1, 5, null));
        gradients.add(new GradientItem(false, "gradient_10", 0, 1, 5, null));
        gradients.add(new GradientItem(false, "gradient_9", 0, 1, 5, null));
        gradients.add(new GradientItem(false, "gradient_8", 0, 1, 5, null));
        gradients.add(new GradientItem(false, "gradient_7", 0, 1, 5, null));
        gradients.add(new GradientItem(false, "gradient_6", 0, 1, 5, null));
        gradients.add(new GradientItem(false, "gradient_5", 0, 1, 5, null));
        gradients.add(new GradientItem(false, "gradient_4", 0, 1, 5, null));
        gradients.add(new GradientItem(false, "gradient_3", 0, 1, 5, null));
        gradients.add(new GradientItem(false, "gradient_2", 0, 1, 5, null));
        gradients.add(new GradientItem(false, "gradient_1", 0, 1, 5, null));
        return gradients;
    }

    @Override
    public Object zza_2() {
        // Each call creates a new single-thread executor built with d2_2.s as its thread factory,
        // passes it to c2_2.D and returns it; this method never shuts it down.
        ExecutorService executor = Executors.newSingleThreadExecutor(d2_2.s);
        c2_2.D(executor);
        return executor;
    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    @Override
    public void a() {
    }


    @Override
    public void g(Object obj) {
        ((qm0) obj).i();
    }
}
