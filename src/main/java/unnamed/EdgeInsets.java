/*
 * Immutable four-sided inset value built from raw ints or platform Insets; the factory hands back
 * the shared NONE object when every side is zero, and equality, hashing and text all use the four
 * sides.
 */
package unnamed;

import android.graphics.Insets;

public final class EdgeInsets
{
   public static final EdgeInsets NONE = new EdgeInsets(0, 0, 0, 0);
   public final int left;
   public final int top;
   public final int right;
   public final int bottom;

   public EdgeInsets(int left, int top, int right, int bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }

   public static EdgeInsets of(int left, int top, int right, int bottom) {
      // All-zero input reuses NONE instead of allocating; the public constructor can still make a
      // separate zero instance, which equals NONE by value.
      return left == 0 && top == 0 && right == 0 && bottom == 0 ? NONE : new EdgeInsets(left, top, right, bottom);
   }

   public static EdgeInsets fromPlatform(Insets insets) {
      return of(insets.left, insets.top, insets.right, insets.bottom);
   }

   @Override
   public final boolean equals(Object other) {
      boolean result = true;
      // Same reference is equal at once; null or another class falls through to false, otherwise
      // the sides are compared and the first difference returns false.
      if(this != other) {
         if(other != null) {
            Class otherClass = other.getClass();
            Class ownClass = EdgeInsets.class;
            if(ownClass == otherClass) {
               EdgeInsets insets = (EdgeInsets)other;
               if(this.bottom != insets.bottom) {
                  return false;
               }

               if(this.left != insets.left) {
                  return false;
               }

               if(this.right != insets.right) {
                  return false;
               }

               if(this.top != insets.top) {
                  return false;
               }

               return result;
            }
         }

         result = false;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      // Folds left, top, right, bottom with multiplier 31; for (1,2,3,4) that is
      // ((1*31+2)*31+3)*31+4 = 31810, and large sides wrap on int overflow.
      return ((this.left * 31 + this.top) * 31 + this.right) * 31 + this.bottom;
   }

   @Override
   public final String toString() {
      return "Insets{left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + "}";
   }
}
