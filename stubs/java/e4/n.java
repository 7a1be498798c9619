// Stand-in for Google Mobile Ads (play-services-ads, not served), under the obfuscated name the app calls: RequestConfiguration (its test device ids).
package e4;

import java.util.ArrayList;
import java.util.List;

public final class n {
    public final List<String> testDeviceIds;

    public n(List<String> testDeviceIds) {
        this.testDeviceIds = new ArrayList<>(testDeviceIds);
    }
}
