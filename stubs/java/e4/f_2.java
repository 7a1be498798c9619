// Stand-in for Google Mobile Ads (play-services-ads, not served), under the obfuscated name the app calls: AdSize: width and height in dp; q is the standard 320x50 banner.
package e4;

public class f_2 {
    public static final f_2 q = new f_2(320, 50);

    public final int width;
    public final int height;
    /** Set when the size was computed for the screen's width. */
    public boolean d;

    public f_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
