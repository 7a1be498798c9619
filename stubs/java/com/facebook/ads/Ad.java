// Stand-in for Facebook Audience Network (audience-network-sdk, not served): any ad.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    boolean isAdInvalidated();

    void destroy();
}
