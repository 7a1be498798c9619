/*
 * Immutable value holding a named range with min and max bounds, a percent and a count, with
 * equals, hashCode and toString built from all five fields.
 */
package app.ads;

import java.util.Arrays;

public final class RangeBucket {
    public RangeBucket(String name, double minBound, double maxBound, double percent, int count) {
        this.name = name;
        this.minBound = minBound;
        this.maxBound = maxBound;
        this.percent = percent;
        this.count = count;
    }
    public final String name;
    public final double minBound;
    public final double maxBound;
    public final double percent;
    public final int count;

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof app.ads.RangeBucket)) {
            return false;
        }
        app.ads.RangeBucket other = (app.ads.RangeBucket) o;
        // Bounds are compared with ==, percent with Double.compare, so a NaN percent equals NaN
        // and 0.0 differs from -0.0.
        return e5.h_2.a(this.name, other.name) && this.maxBound == other.maxBound && this.minBound == other.minBound && this.count == other.count && Double.compare(this.percent, other.percent) == 0;
    }

    @Override
    public final int hashCode()
    {
        // Hashes the same five fields as equals, with maxBound ahead of minBound.
        return Arrays.hashCode(new Object[]{
                this.name, Double.valueOf(this.maxBound), Double.valueOf(this.minBound), Double.valueOf(this.percent), Integer.valueOf(this.count)
        });
    }

    @Override
    public final String toString()
    {
        e5.h_2.a_2 helper = new e5.h_2.a_2(this);
        helper.a("name", this.name);
        helper.a("minBound", this.minBound);
        helper.a("maxBound", this.maxBound);
        helper.a("percent", this.percent);
        helper.a("count", this.count);
        return helper.toString();
    }

}
