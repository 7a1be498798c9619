// Stand-in for Google Mobile Ads internals (play-services-ads, not served), under the obfuscated name the app calls: the rewarded ad loader of one ad unit: a is its ad service (here one that
// always fills the request at once), b its context.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class l40 {
    public interface Service {
        void d2(Object request, m40 callback) throws RemoteException;
    }

    public final Service a;
    public final Context b;
    public final String adUnitId;

    public l40(Context context, String adUnitId) {
        this.b = context;
        this.adUnitId = adUnitId;
        this.a = new Service() {
            @Override
            public void d2(Object request, final m40 callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAdLoaded();
                    }
                });
            }
        };
    }
}
