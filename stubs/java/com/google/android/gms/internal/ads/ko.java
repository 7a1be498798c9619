// Stand-in for Google Mobile Ads internals (play-services-ads, not served), under the obfuscated name the app calls: the ad request builder's data (d: test device ids).
package com.google.android.gms.internal.ads;

import java.util.HashSet;

public class ko {
    public final HashSet<String> d = new HashSet<>();
}
