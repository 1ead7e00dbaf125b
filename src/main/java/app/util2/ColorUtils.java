/*
 * Converts colors between RGB, HSL and CIE XYZ and measures contrast. luminance converts a color
 * to XYZ in a per-thread buffer and returns Y. contrastRatio builds on it. minimumAlpha calls
 * contrastRatio again and again with the foreground's alpha replaced by withAlpha. contrastRatio
 * first composites a translucent foreground over the opaque background through blendColors and
 * blendComponent. Both contrast methods reject a background that is not fully opaque.
 */
package app.util2;

import android.graphics.Color;

public final class ColorUtils {
   /**
    * Each thread reuses one three-element array, so luminance allocates only on a thread's first
    * call.
    */
   public static final ThreadLocal<double[]> xyzBuffer = new ThreadLocal<>();

   // Converts RGB components to hue (0..360), saturation and lightness (0..1).
   public static void rgbToHsl(int r, int g, int b, float[] hsl) {
      float h, s;
      float red = (float)r / 255.0f;
      float green = (float)g / 255.0f;
      float blue = (float)b / 255.0f;
      float max = Math.max(red, Math.max(green, blue));
      float min = Math.min(red, Math.min(green, blue));
      float delta = max - min;
      float lightness = (max + min) / 2;
      // Gray input, including black and white, has no hue or saturation, so both are zero.
      if (max == min) {
         h = 0;
         s = 0;
      } else {
         if (max == red) {
            // Example: pure green (0,255,0) has max green, so h = 0/1 + 2 = 2, and the hue becomes
            // 120.
            h = (green - blue) / delta % 6;
         } else if (max == green) {
            h = (blue - red) / delta + 2;
         } else {
            h = 4 + ((red - green) / delta);
         }

         // Example: pure red gives delta 1 and lightness 0.5, so s = 1 / (1 - 0) = 1.
         s = delta / (1 - Math.abs(2.0F * lightness - 1));
      }

      float hue = h * 60.0F % 360.0F;
      // The red branch can give a negative h, for example when blue exceeds green. Adding 360
      // moves that hue back into 0..360.
      if (hue < 0) {
         hue += 360.0F;
      }

      hsl[0] = hue < 0.0F ? 0.0F : Math.min(hue, 360.0F);
      hsl[1] = s < 0.0F ? 0.0F : Math.min(s, 1.0F);
      hsl[2] = lightness < 0.0F ? 0.0F : Math.min(lightness, 1.0F);
   }

   // Converts CIE XYZ values (on a 0..100 scale) to an sRGB color.
   public static int xyzToColor(double x, double y, double z) {
      // Linear transform from XYZ, scaled down from 0..100, to linear RGB.
      double red = (-0.4986 * z + (-1.5372 * y + 3.2406 * x)) / 100.0;
      double green = (0.0415 * z + (1.8758 * y + -0.9689 * x)) / 100.0;
      double blue = (1.057 * z + (-0.204 * y + 0.0557 * x)) / 100.0;
      // Channels above 0.0031308 get the sRGB gamma curve with exponent 1/2.4. Smaller channels
      // are scaled by 12.92.
      red = red > 0.0031308 ? Math.pow(red, 0.4166666666666667) * 1.055 - 0.055 : red * 12.92;
      green = green > 0.0031308 ? Math.pow(green, 0.4166666666666667) * 1.055 - 0.055 : green * 12.92;
      blue = blue > 0.0031308 ? Math.pow(blue, 0.4166666666666667) * 1.055 - 0.055 : 12.92 * blue;
      // XYZ outside the sRGB gamut can give channels below 0 or above 1, so the rounded values are
      // clamped to 0..255.
      int redValue = (int)Math.round(red * 255.0D);
      int greenValue = (int)Math.round(green * 255.0D);
      int blueValue = (int)Math.round(blue * 255.0D);
      return Color.rgb(
         redValue < 0 ? 0 : Math.min(redValue, 255),
         greenValue < 0 ? 0 : Math.min(greenValue, 255),
         blueValue >= 0 ? Math.min(blueValue, 255) : 0);
   }

   public static double contrastRatio(int foreground, int background) {
      if (Color.alpha(background) == 255) {
         // A translucent foreground is first blended over the opaque background, so the ratio
         // reflects the color actually shown.
         foreground = Color.alpha(foreground) < 255 ? blendColors(foreground, background) : foreground;
         double backgroundLuminance = luminance(background) + 0.05D;
         double foregroundLuminance = luminance(foreground) + 0.05D;
         // The result runs from 1 to 21. Example: black on white gives (1 + 0.05) / (0 + 0.05) =
         // 21.
         return Math.max(backgroundLuminance, foregroundLuminance) / Math.min(backgroundLuminance, foregroundLuminance);
      } else {
         StringBuilder message = new StringBuilder();
         message.append("background can not be translucent: #");
         message.append(Integer.toHexString(background));
         throw new IllegalArgumentException(message.toString());
      }
   }

   // Relative luminance (0..1); also fills the thread's XYZ buffer.
   public static double luminance(int color) {
      double[] xyz = xyzBuffer.get();
      if (xyz == null) {
         xyz = new double[3];
         xyzBuffer.set(xyz);
      }

      int r = Color.red(color);
      int g = Color.green(color);
      int b = Color.blue(color);
      if (xyz.length != 3) {
         throw new IllegalArgumentException("outXyz must have a length of 3.");
      } else {
         double red = r / 255.0;
         // Each channel is converted from sRGB to linear light before the XYZ matrix is applied.
         if (red < 0.04045D) {
            red /= 12.92;
         } else {
            red = Math.pow((red + 0.055D) / 1.055D, 2.4);
         }

         double green = g / 255.0;
         if (green < 0.04045D) {
            green /= 12.92;
         } else {
            green = Math.pow((green + 0.055D) / 1.055D, 2.4);
         }

         double blue = b / 255.0;
         if (blue < 0.04045D) {
            blue /= 12.92;
         } else {
            blue = Math.pow((blue + 0.055D) / 1.055D, 2.4);
         }

         xyz[0] = (0.1805D * blue + (0.3576D * green + 0.4124D * red)) * 100.0;
         xyz[1] = (0.0722D * blue + (0.7152D * green + 0.2126D * red)) * 100.0;
         xyz[2] = (blue * 0.9505D + (green * 0.1192D + red * 0.0193D)) * 100.0;
         // Only Y is returned. Example: white linearizes to 1 per channel, so Y = (0.2126 + 0.7152
         // + 0.0722) * 100 = 100, and the method returns 1.0.
         return xyz[1] / 100.0;
      }
   }

   // Smallest alpha (found by binary search) at which the foreground reaches the
   // given contrast on the background, or -1 if even full opacity does not.
   public static int minimumAlpha(float contrast, int foregroundColor, int backgroundColor) {
      if (Color.alpha(backgroundColor) == 255) {
         // If even full opacity misses the target contrast, no alpha can reach it.
         if (contrastRatio(withAlpha(foregroundColor, 255), backgroundColor) < contrast) {
            return -1;
         } else {
            int low = 0;
            int high = 255;

            // Invariant: alpha high meets the contrast, which was checked for 255, and low is
            // treated as failing. The gap roughly halves each step, from 255 down to 1 within
            // eight steps, so high ends as the smallest passing alpha found.
            for(int step = 0; step <= 10 && high - low > 1; ++step) {
               int mid = (low + high) / 2;
               if (contrastRatio(withAlpha(foregroundColor, mid), backgroundColor) < contrast) {
                  low = mid;
               } else {
                  high = mid;
               }
            }

            return high;
         }
      } else {
         StringBuilder message = new StringBuilder();
         message.append("background can not be translucent: #");
         message.append(Integer.toHexString(backgroundColor));
         throw new IllegalArgumentException(message.toString());
      }
   }

   public static int blendColors(int foreground, int background) {
      int bgAlpha = Color.alpha(background);
      int fgAlpha = Color.alpha(foreground);
      // Standard over-compositing of alpha. An opaque background always gives 255, because (255 -
      // bgAlpha) is 0.
      int alpha = 255 - (255 - fgAlpha) * (255 - bgAlpha) / 255;
      int red = Color.red(foreground);
      int green = Color.green(foreground);
      int blue = Color.blue(foreground);
      red = blendComponent(red, fgAlpha, Color.red(background), bgAlpha, alpha);
      green = blendComponent(green, fgAlpha, Color.green(background), bgAlpha, alpha);
      blue = blendComponent(blue, fgAlpha, Color.blue(background), bgAlpha, alpha);
      return Color.argb(alpha, red, green, blue);
   }

   public static int blendComponent(int fgC, int fgA, int bgC, int bgA, int alpha) {
      // Both inputs fully transparent: returning 0 avoids dividing by zero.
      if (alpha == 0) {
         return 0;
      } else {
         // Example: fgC 200 at fgA 128 over bgC 0 at bgA 255 with alpha 255 gives 200*255*128 /
         // 65025 = 100.
         int sum = bgC * bgA * (255 - fgA) + fgC * 255 * fgA;
         return sum / (alpha * 255);
      }
   }

   public static int withAlpha(int color, int alpha) {
      if (alpha >= 0 && alpha <= 255) {
         // Keeps the low 24 RGB bits and puts the new alpha in the top byte.
         return 16777215 & color | alpha << 24;
      } else {
         throw new IllegalArgumentException("alpha must be between 0 and 255.");
      }
   }

}
