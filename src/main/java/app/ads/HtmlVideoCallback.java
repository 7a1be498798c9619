/*
 * Plays one of several roles depending on the constructor. The no-argument form builds three
 * parallel lists kept sorted by insertSorted. The yv0/lb0/l70 form reports through f whether an
 * HTML video web view loaded. The three untyped fields are cast per role, so a method used with
 * another constructor's fields fails with ClassCastException.
 */
package app.ads;

import com.google.android.gms.internal.ads.kb2;
import com.google.android.gms.internal.ads.l70;
import com.google.android.gms.internal.ads.lb0;
import com.google.android.gms.internal.ads.lb2;
import com.google.android.gms.internal.ads.ox;
import com.google.android.gms.internal.ads.p71;
import com.google.android.gms.internal.ads.pc0;
import com.google.android.gms.internal.ads.yv0;
import com.google.android.gms.internal.ads.zzelj;

import java.util.ArrayList;
import java.util.List;

public final class HtmlVideoCallback implements pc0
,p71
{
    public final Object first;
    public final Object second;
    public final Object third;
    
	public HtmlVideoCallback()
    {
        first = new ArrayList<String>();
        second = new ArrayList<Double>();
        third = new ArrayList<Double>();
    }


    /**
     * Labels are kept ascending by score in the third list, with ties ordered by weight in the
     * second. A new entry goes before the first entry with a higher score, or with equal score and
     * higher weight, so equal pairs keep insertion order. Example: scores [1.0, 3.0] plus 2.0
     * stops at i = 1, giving [1.0, 2.0, 3.0].
     */
    public final HtmlVideoCallback insertSorted(String label, double score, double weight)
    {
        int i;
        for (i = 0; i < ((List<String>)first).size(); i++)
        {
            final Double d1 = (Double)((List<Double>)third).get(i);
            final Double d2 = (Double)((List<Double>)second).get(i);
            // d1 and d2 are unboxed for these comparisons.
            if (score < d1 || (d1 == score && weight < d2))
            {
                break;
            }
        }
        ((List<String>)first).add(i, label);
        ((List<Double>)third).add(i, score);
        ((List<Double>)second).add(i, weight);
        return this;
    }

	public HtmlVideoCallback(kb2 source, ox firstValue, ox secondValue){
        super();
        this.first = source;
        this.second = firstValue;
        this.third = secondValue;
    }


    public HtmlVideoCallback(yv0 position, lb0 htmlRenderer, l70 htmlRendererListener) {
        super();
        this.first = position;
        this.second = htmlRenderer;
        this.third = htmlRendererListener;
    }

	@Override
    public final void g(Object t) {
        final lb2 result = (lb2)t;
    }


	@Override
    public final void f(final boolean b) {
        final yv0 position = (yv0)this.first;
        final lb0 htmlRenderer = (lb0)this.second;
        final l70 htmlRendererListener = (l70)this.third;
        // Throws NullPointerException at once when position is null.
        position.getClass();
        // On success, position.a.a is passed to z4 only when it and zzs() are both non-null, and
        // c() is always called.
        if (b) {
            if (position.a.a != null && htmlRenderer.zzs() != null) {
                htmlRenderer.zzs().z4(position.a.a);
            }
            htmlRendererListener.c();
            return;
        }
        // On failure the listener receives a zzelj with code 1 and a fixed message.
        htmlRendererListener.b(new zzelj(1, "Html video Web View failed to load."));
    }
}
