// Stand-in for Google Mobile Ads (play-services-ads, not served), under the obfuscated name the app calls: its null check (Preconditions.checkNotNull).
package e5;

public final class i_2 {
    private i_2() {
    }

    public static <T> T j(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }
}
