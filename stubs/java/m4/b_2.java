// Stand-in for Google Mobile Ads (play-services-ads, not served), under the obfuscated name the app calls: AdLoadCallback: b(ad) loaded, a(error) failed.
package m4;

import e4.j_2;

public abstract class b_2<T> {
    public void a(j_2 error) {
    }

    public void b(T ad) {
    }
}
