// Stand-in for Google Mobile Ads (play-services-ads, not served), under the obfuscated name the app calls: LoadAdError.
package e4;

public class j_2 {
    public final int code;
    public final String message;

    public j_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
