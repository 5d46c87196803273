/*
 * Names the licence kinds, each carrying a fixed number from 0 to 4 that getN returns.
 */
package de.alrevio.peppergis.license;

public enum LicenseType {
   AREA(0),

   TOUR(1),

   WAGE(2),

   AREA2(3),

   TOUR2(4);

   private int n;

   private LicenseType(final int n) {
      this.n = n;
   }

   public int getN() {
      return n;
   }
}
