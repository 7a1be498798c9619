// Stand-in for Google Mobile Ads (play-services-ads, not served), under the obfuscated name the app calls: AdRequest and its Builder (a_2).
package e4;

public class e_2 {
    public e_2(a_2 builder) {
    }

    public static class a_2 {
        public a_2() {
        }
    }
}
