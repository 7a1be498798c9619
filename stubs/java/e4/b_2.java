// Stand-in for Google Mobile Ads (play-services-ads, not served), under the obfuscated name the app calls: AdListener of a banner. e() loaded, c(error) failed to load,
// the others (opened, clicked, closed, impression) are never called here.
package e4;

public abstract class b_2 {
    public void b() {
    }

    public void c(j_2 error) {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }

    public void C() {
    }
}
