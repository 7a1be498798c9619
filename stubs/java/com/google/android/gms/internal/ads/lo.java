// Stand-in for Google Mobile Ads internals (play-services-ads, not served), under the obfuscated name the app calls: an ad request built from ko.
package com.google.android.gms.internal.ads;

import java.util.HashSet;
import java.util.Set;

public class lo {
    public final Set<String> testDevices;

    public lo(ko builder) {
        testDevices = new HashSet<>(builder.d);
    }
}
