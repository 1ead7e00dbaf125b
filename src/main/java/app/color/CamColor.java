/*
 * Converts colours between packed ARGB ints and an appearance model of hue, chroma and lightness,
 * plus three further derived fields. fromArgb runs the forward chain: linearized channels go
 * through the rgbToXyz and xyzToCone matrices, white-point scaling and a nonlinear compression,
 * then become opponent components that give hue, J and C. toArgb runs the chain backwards through
 * coneToXyz and ColorUtils.xyzToRgb under the ViewingConditions it is given. fromJch builds an
 * instance straight from J, C and h. Both factories use ViewingConditions.DEFAULT, so passing
 * DEFAULT to toArgb reverses the conditions they used.
 */
package app.color;

import android.graphics.Color;

import app.util2.ColorUtils;

public final class CamColor
{
    public final float hue;
    public final float chroma;
    public final float lightness;
    /**
     * Both factories store 1.7·J/(1 + 0.007·J) here. For example, J = 100 gives 170 / 1.7 = 100,
     * and J = 50 gives 85 / 1.35 ≈ 62.96.
     */
    public final float brightness;
    /**
     * Both factories store mp·cos(hue) here, where mp is the log-compressed value of M.
     */
    public final float colorfulness;
    /**
     * Both factories store mp·sin(hue) here, the partner of the component above.
     */
    public final float saturation;

    public CamColor(float hue, float chroma, float lightness, float brightness, float colorfulness, float saturation)
    {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.brightness = brightness;
        this.colorfulness = colorfulness;
        this.saturation = saturation;
    }

    public final int toArgb(ViewingConditions viewingConditions)
    {
        float t;
        // Zero chroma or zero lightness forces t to 0, which also avoids dividing by sqrt(0). With
        // t = 0, alpha and gamma are 0, so a and b vanish and the result is achromatic. Otherwise,
        // chroma 10 at lightness 25 gives t = 10 / sqrt(0.25) = 20.
        if (chroma == 0.0 || lightness == 0.0) t = 0.0f;
        else t = chroma / (float) Math.sqrt((lightness) / 100.0);

        // Inverts the alpha step of fromArgb. There alpha = k·t^0.9 with k = (1.64 − 0.29^n)^0.73;
        // here the roles swap, and the forward t is recovered as (t/k)^(1/0.9).
        float alpha = (float) Math.pow(t / Math.pow(1.64 - Math.pow(0.29, viewingConditions.n), 0.73), 1.0 / 0.9);

        double hueRad = hue * 3.1415927f / 180.0f;

        float eTemp = (float) (Math.cos(2.0 + hueRad) + 3.8) * 0.25f;

        float ac = viewingConditions.aw * (float) Math.pow((lightness) / 100.0, 1.0 / viewingConditions.surround / viewingConditions.z);

        float e = eTemp * 3846.1538f * viewingConditions.nc * viewingConditions.ncb;

        float p2 = ac / viewingConditions.nbb;

        float hSin = (float) Math.sin(hueRad);
        float hCos = (float) Math.cos(hueRad);

        // Solves the forward opponent equations for the length gamma along the hue direction, so a
        // and b below point at the hue with that length. p2 is the achromatic response rebuilt
        // from lightness.
        float gamma = (0.305f + p2) * 23.0f * alpha / (alpha * 108.0f * hSin + (11.0f * alpha * hCos + e * 23.0f));
        float a = hCos * gamma;
        float b = gamma * hSin;
        float p2Scaled = p2 * 460.0f;
        // Recovers the three compressed cone responses from p2, a and b by a fixed linear
        // combination over 1403.
        float rA = (288.0f * b + (451.0f * a + p2Scaled)) / 1403.0f;
        float gA = (p2Scaled - 891.0f * a - 261.0f * b) / 1403.0f;
        float bA = (p2Scaled - a * 220.0f - b * 6300.0f) / 1403.0f;

        float flInverse = 100.0f / viewingConditions.fl;
        // Undoes the forward compression 400·x/(x + 27.13) by computing x = 27.13·|r|/(400 − |r|).
        // The max clamps negative quotients (|r| > 400) to 0 so pow stays defined.
        // 2.380952380952381 is 1/0.42 and undoes the 0.42 power, while flInverse undoes the fl/100
        // scaling.
        float rABase = (float) Math.max(0.0, Math.abs(rA) * 27.13 / (400.0 - Math.abs(rA)));
        float rAScaled = Math.signum(rA) * flInverse * (float) Math.pow(rABase, 2.380952380952381);
        float gABase = (float) Math.max(0.0, Math.abs(gA) * 27.13 / (400.0 - Math.abs(gA)));
        float gAScaled = Math.signum(gA) * flInverse * (float) Math.pow(gABase, 2.380952380952381);
        float bABase = (float) Math.max(0.0, Math.abs(bA) * 27.13 / (400.0 - Math.abs(bA)));
        float bAScaled = Math.signum(bA) * flInverse * (float) Math.pow(bABase, 2.380952380952381);
        // Divides out the white-point factors that fromArgb multiplied in.
        rAScaled /= viewingConditions.whiteRgb[0];
        gAScaled /= viewingConditions.whiteRgb[1];
        bAScaled /= viewingConditions.whiteRgb[2];

        float x = CamMatrices.coneToXyz[0][0] * rAScaled + CamMatrices.coneToXyz[0][1] * gAScaled + CamMatrices.coneToXyz[0][2] * bAScaled;
        float y = CamMatrices.coneToXyz[1][0] * rAScaled + CamMatrices.coneToXyz[1][1] * gAScaled + CamMatrices.coneToXyz[1][2] * bAScaled;
        float z = CamMatrices.coneToXyz[2][0] * rAScaled + CamMatrices.coneToXyz[2][1] * gAScaled + CamMatrices.coneToXyz[2][2] * bAScaled;

        return ColorUtils.xyzToRgb(x, y, z);
    }

    public static CamColor fromArgb(int argb) {
        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;

        float redFloat = CamMatrices.linearize(Color.red(argb));
        float greenFloat = CamMatrices.linearize(Color.green(argb));
        float blueFloat = CamMatrices.linearize(Color.blue(argb));
        float x = CamMatrices.rgbToXyz[0][0] * redFloat + CamMatrices.rgbToXyz[0][1] * greenFloat + CamMatrices.rgbToXyz[0][2] * blueFloat;
        float y = CamMatrices.rgbToXyz[1][0] * redFloat + CamMatrices.rgbToXyz[1][1] * greenFloat + CamMatrices.rgbToXyz[1][2] * blueFloat;
        float z = CamMatrices.rgbToXyz[2][0] * redFloat + CamMatrices.rgbToXyz[2][1] * greenFloat + CamMatrices.rgbToXyz[2][2] * blueFloat;

        float rC = CamMatrices.xyzToCone[0][0] * x + CamMatrices.xyzToCone[0][1] * y + CamMatrices.xyzToCone[0][2] * z;
        float gC = CamMatrices.xyzToCone[1][0] * x + CamMatrices.xyzToCone[1][1] * y + CamMatrices.xyzToCone[1][2] * z;
        float bC = CamMatrices.xyzToCone[2][0] * x + CamMatrices.xyzToCone[2][1] * y + CamMatrices.xyzToCone[2][2] * z;
        // Scales each cone response by its white-point factor; toArgb divides by the same factors.
        float rD = viewingConditions.whiteRgb[0] * rC;
        float gD = viewingConditions.whiteRgb[1] * gC;
        float bD = viewingConditions.whiteRgb[2] * bC;

        // Compresses each adapted response to 400·x/(x + 27.13) with x = (|d|·fl/100)^0.42,
        // keeping the sign of d. The results lie strictly between −400 and 400, the range that
        // toArgb's inverse handles.
        float rAF = (float) Math.pow(Math.abs(rD) * viewingConditions.fl / 100.0, 0.42);
        float gAF = (float) Math.pow(Math.abs(gD) * viewingConditions.fl / 100.0, 0.42);
        float bAF = (float) Math.pow(Math.abs(bD) * viewingConditions.fl / 100.0, 0.42);
        float rA = Math.signum(rD) * 400.0f * rAF / (rAF + 27.13f);
        float gA = Math.signum(gD) * 400.0f * gAF / (gAF + 27.13f);
        float bA = Math.signum(bD) * 400.0f * bAF / (bAF + 27.13f);

        // The angle of (a, b) gives the hue, u feeds the chroma denominator, and p2 is the
        // achromatic response used for J.
        float a = (float) (11.0 * rA + -12.0 * gA + bA) / 11.0f;
        float b = (float) (rA + gA - 2.0 * bA) / 9.0f;
        float u = (20.0f * rA + 20.0f * gA + 21.0f * bA) / 20.0f;
        float p2 = (40.0f * rA + 20.0f * gA + bA) / 20.0f;
        float atan2 = (float) Math.atan2(b, a);
        // atan2 returns radians in [−π, π], so the degrees start near [−180, 180]. Negatives get
        // 360 added (−90 becomes 270), putting the hue in [0, 360).
        float atanDegrees = atan2 * 180.0f / 3.1415927f;
        float hue;
        if (atanDegrees < 0.0f) {
            hue = atanDegrees + 360.0f;
        } else if (atanDegrees >= 360.0f) {
            hue = atanDegrees - 360.0f;
        } else {
            hue = atanDegrees;
        }
        float hueRadians = hue * 3.1415927f / 180.0f;

        float ac = p2 * viewingConditions.nbb;
        // J = 100·(A/aw)^(surround·z), so A equal to aw gives exactly J = 100.
        float j = 100.0f * (float) Math.pow(ac / viewingConditions.aw,
                viewingConditions.surround * viewingConditions.z);
        // result not used
        Math.sqrt(j / 100.0f);
        float awPlusFour = viewingConditions.aw + 4.0f;

        // Hues below 20.14 are raised by 360 before the eccentricity term; for example, 10 becomes
        // 370.
        float huePrime = (hue < 20.14) ? hue + 360.0f : hue;
        float eHue = (float) (Math.cos(huePrime * 3.141592653589793 / 180.0 + 2.0) + 3.8) * 0.25f;
        // t grows with the length of (a, b) and shrinks as u grows. Then alpha = k·t^0.9 and C =
        // alpha·sqrt(J/100), so alpha 20 at J 25 gives C = 10.
        float t = eHue * 3846.1538f * viewingConditions.nc * viewingConditions.ncb * (float) Math.sqrt(b * b + a * a) / (u + 0.305f);
        float alpha = (float) Math.pow(1.64 - Math.pow(0.29, viewingConditions.n), 0.73) * (float) Math.pow(t, 0.9);
        float c = alpha * (float) Math.sqrt(j / 100.0);
        float m = viewingConditions.flRoot * c;
        // result not used
        Math.sqrt(alpha * viewingConditions.surround / awPlusFour);

        // M is log-compressed to ln(1 + 0.0228·M)·43.85965, where 43.85965 is 1/0.0228. The result
        // is then split along the hue angle into the two stored components.
        float mp = (float) Math.log(m * 0.0228f + 1.0f) * 43.85965f;
        float aStar = mp * (float) Math.cos(hueRadians);
        float bStar = mp * (float) Math.sin(hueRadians);

        // The arguments follow constructor order: hue, then C into chroma, J into lightness, the
        // J-derived value into brightness, and the two components last.
        return new CamColor(hue, c, j, 1.7f * j / (0.007f * j + 1.0f), aStar, bStar);
    }

    /**
     * Builds an instance from J, C and a hue in degrees with no ARGB step. The last three fields
     * use the same formulas as fromArgb, so the same J, C and h under DEFAULT give the same
     * values.
     */
    public static CamColor fromJch(float j, float c, float h) {
        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;

        double jNormalized = j / 100.0;
        // result not used
        Math.sqrt(jNormalized);
        float awPlusFour = viewingConditions.aw + 4.0f;
        float m = viewingConditions.flRoot * c;
        // result not used
        Math.sqrt(c / (float) Math.sqrt(jNormalized) * viewingConditions.surround / awPlusFour);

        float mp = (float) Math.log(m * 0.0228 + 1.0) * 43.85965f;
        double hueRadians = 3.1415927f * h / 180.0f;
        float aStar = mp * (float) Math.cos(hueRadians);
        float bStar = mp * (float) Math.sin(hueRadians);
        return new CamColor(h, c, j, 1.7f * j / (0.007f * j + 1.0f), aStar, bStar);
    }
}
