/*
 * Holds precomputed factors for a color appearance model and builds one shared DEFAULT instance at
 * class load from ColorMath's white point, background luminance and conversion matrix. The static
 * block converts the white point to RGB, derives an adaptation degree, per-channel adaptation
 * factors and a luminance factor, then compresses the adapted white to get its achromatic
 * response.
 */
package app.font;

import color.ColorMath;

public final class ViewingConditions {
    public final float achromaticResponse;
    public final float backgroundRatio;
    public final float baseExponent;
    public final float brightnessFactor;
    public final float chromaFactor;
    public final float colorfulnessFactor;
    public final float fourthRootLuminance;
    public final float luminanceFactor;
    public final float[] rgbDFactors;
    public final float surroundFactor;
    public static final ViewingConditions DEFAULT;

    // Default conditions derived from the white point and the background luminance.
    static {
        float[] floats = ColorMath.whitePoint;
        float a = (float) (ColorMath.backgroundY() * 63.66197723675813 / 100.0);
        float[][] matrix = ColorMath.xyzToRgb;
        // c3, c6 and c9 are the white point's three RGB components, each one a row of the matrix
        // dotted with the white point.
        float c = floats[0] * matrix[0][0];
        float c2 = floats[1] * matrix[0][1] + c;
        float c3 = floats[2] * matrix[0][2] + c2;
        float c4 = floats[0] * matrix[1][0];
        float c5 = floats[1] * matrix[1][1] + c4;
        float c6 = floats[2] * matrix[1][2] + c5;
        float c7 = floats[0] * matrix[2][0];
        float c8 = floats[1] * matrix[2][1] + c7;
        float c9 = floats[2] * matrix[2][2] + c8;
        // The condition compares two constants, so 0.69 is always chosen.
        float c10 = 1.0F >= 0.9 ? 0.69F : 0.655F;
        float d = (1.0F - (float) Math.exp((-a - 42.0F) / 92.0F) * 0.2777778F) * 1.0F;
        double d2 = d;
        // The adaptation degree is clamped to the range 0 to 1.
        if (d2 > 1.0) {
            d = 1.0F;
        } else if (d2 < 0.0) {
            d = 0.0F;
        }
        // Each factor blends full adaptation with none by d: with d = 1 a channel gets 100 divided
        // by its white component, and with d = 0 it gets 1.
        float[] floats1 = { 100.0F / c3 * d + 1.0F - d, 100.0F / c6 * d + 1.0F - d, 100.0F / c9 * d + 1.0F - d };
        float a2 = 1.0F / (5.0F * a + 1.0F);
        float f2 = a2 * a2 * a2 * a2;
        float f2Complement = 1.0F - f2;
        // f2 weights two terms: as a grows, a2 and its fourth power shrink toward 0, so the
        // cube-root term dominates; at a = 0, f2 = 1 and f3 = 0.
        float f3 = 0.1F * f2Complement * f2Complement * (float) Math.cbrt(a * 5.0) + f2 * a;
        float f = ColorMath.backgroundY() / floats[1];
        double ratio = f;
        float n = (float) Math.sqrt(ratio) + 1.48F;
        float nb = 0.725F / (float) Math.pow(ratio, 0.2);

        float[] adapted = { (float) Math.pow(floats1[0] * f3 * c3 / 100.0, 0.42),
                (float) Math.pow(floats1[1] * f3 * c6 / 100.0, 0.42), (float) Math.pow(floats1[2] * f3 * c9 / 100.0, 0.42) };
        // Each adapted channel x maps to 400x / (x + 27.13), a response that stays below 400.
        float[] floats2 = { adapted[0] * 400.0F / (adapted[0] + 27.13F), adapted[1] * 400.0F / (adapted[1] + 27.13F),
                adapted[2] * 400.0F / (adapted[2] + 27.13F) };

        float achromatic = (2.0f * floats2[0] + floats2[1] + 0.05f * floats2[2]) * nb;

        DEFAULT = new ViewingConditions(f, achromatic, nb, nb, c10, 1.0F, floats1, f3, (float) Math.pow(f3, 0.25), n);

    }

    /**
     * Each parameter is stored in the field assigned in the same position, and d is stored without
     * copying, so the array is shared with the caller.
     */
    public ViewingConditions(float n, float a, float nbb, float aw, float c, float nc, float[] d, float fl, float flroot, float z) {
        this.backgroundRatio = n;
        this.achromaticResponse = a;
        this.brightnessFactor = nbb;
        this.chromaFactor = aw;
        this.surroundFactor = c;
        this.colorfulnessFactor = nc;
        this.rgbDFactors = d;
        this.luminanceFactor = fl;
        this.fourthRootLuminance = flroot;
        this.baseExponent = z;
    }
}
