// Stand-in for Google Mobile Ads (play-services-ads, not served), under the obfuscated name the app calls: AdView (a banner). It draws nothing and measures to its
// AdSize (dp), as a banner does; a(request) loads at once and tells its listener e() (posted to the main thread, so a listener set right after a() still hears it).
package e4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class g_2 extends View {
    private f_2 adSize;
    private String adUnitId;
    private b_2 listener;

    public g_2(Context context) {
        super(context);
    }

    public void setAdSize(f_2 size) {
        adSize = size;
    }

    public f_2 getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize == null ? 0 : Math.round(adSize.width * density);
        int height = adSize == null ? 0 : Math.round(adSize.height * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public void setAdListener(b_2 adListener) {
        listener = adListener;
    }

    /**
     * Unlike Google Mobile Ads, this ignores the request, checks no ad size or unit id, and never
     * reports a failed load.
     */
    public void a(e_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.e();
                }
            }
        });
    }
}
