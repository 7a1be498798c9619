// Stand-in for Google Mobile Ads internals (play-services-ads, not served), under the obfuscated name the app calls: turns a request into the form the ad service takes (a: the shared instance).
package com.google.android.gms.internal.ads;

import android.content.Context;

public class kl {
    public static final kl a = new kl();

    public Object a(Context context, lo request) {
        return request;
    }
}
