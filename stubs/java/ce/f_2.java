// Stand-in for Google Mobile Ads (play-services-ads, not served), under the obfuscated name the app calls: FullScreenContentCallback: k() dismissed, l() failed to show,
// m() shown.
package ce;

public abstract class f_2 {
    public void k() {
    }

    public void l() {
    }

    public void m() {
    }
}
