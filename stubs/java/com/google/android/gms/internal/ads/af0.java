// Stand-in for a Google Mobile Ads internal class (play-services-ads, not served), under the obfuscated name
// the app names: androidx.navigation.NavDeepLinkRequest can hold one (its kind 1); nothing in the app builds one.
package com.google.android.gms.internal.ads;

public class af0 {
}
