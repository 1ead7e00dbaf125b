/*
 * An immutable set of four edge offsets with value equality. It converts to and from
 * android.graphics.Insets. of returns the shared EMPTY instance for all-zero values, and max and
 * fromPlatformInsets both build their results through of. Comparisons should therefore use equals,
 * since a non-zero inset of equal values is a separate object.
 */
package app.util2;

public final class Insets {
   public static final Insets EMPTY = new Insets(0, 0, 0, 0);
   public final int left;
   public final int top;
   public final int right;
   public final int bottom;

   public Insets(int left, int top, int right, int bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }

   /**
    * Takes the larger value on each edge. Example: (1,5,0,0) and (3,2,0,0) give (3,5,0,0).
    */
   public static Insets max(Insets a, Insets b) {
      return of(
         Math.max(a.left, b.left),
         Math.max(a.top, b.top),
         Math.max(a.right, b.right),
         Math.max(a.bottom, b.bottom)
      );
   }

   public static Insets of(int left, int top, int right, int bottom) {
      return left == 0 && top == 0 && right == 0 && bottom == 0
         ? EMPTY
         : new Insets(left, top, right, bottom);
   }

   public static Insets fromPlatformInsets(android.graphics.Insets insets) {
      return of(insets.left, insets.top, insets.right, insets.bottom);
   }

   public final android.graphics.Insets toPlatformInsets() {
      return PlatformInsets.create(this.left, this.top, this.right, this.bottom);
   }

   /**
    * Two insets are equal when all four edges match. Instances of subclasses never compare equal,
    * since the check uses getClass.
    */
   @Override
   public boolean equals(Object other) {
      if (this == other) return true;
      if (other == null || this.getClass() != other.getClass()) return false;
      Insets insets = (Insets)other;
      if (this.bottom != insets.bottom) return false;
      if (this.left != insets.left) return false;
      if (this.right != insets.right) return false;
      return this.top == insets.top;
   }

   @Override
   public int hashCode() {
      // Folds the four edges with the usual multiply-by-31 scheme, so equal insets hash alike.
      int hash = this.left;
      hash = 31 * hash + this.top;
      hash = 31 * hash + this.right;
      hash = 31 * hash + this.bottom;
      return hash;
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("Insets{left=");
      sb.append(this.left);
      sb.append(", top=");
      sb.append(this.top);
      sb.append(", right=");
      sb.append(this.right);
      sb.append(", bottom=");
      sb.append(this.bottom);
      sb.append('}');
      return sb.toString();
   }

   /**
    * Builds the platform Insets object from the four edge values.
    */
   public static final class PlatformInsets {
      public static android.graphics.Insets create(int left, int top, int right, int bottom) {
         return android.graphics.Insets.of(left, top, right, bottom);
      }
   }
}
