package org.ralsarix.math.projection;

import org.ralsarix.util.datatypes.Tupel;

/**
 * This class creates the helper-methods to transform between WGS84 and Potsdam.
 */
public abstract class AbstractPotsdamBasedCoordinateFactory extends CoordinateFactory {
  
  private static final long serialVersionUID = 8383032829048506498L;
  
  /**
   * This method transforms the coordinates from Potsdam Datum to WGS84.
   * 
   * @param ox
   *            Potsdam X
   * @param oy
   *            Potsdam Y
   * @return WGS84 Tupel
   */
  public static Tupel<Double, Double> potToWgs84(double ox, double oy) {
    
    // Input is longitude (ox) and latitude (oy) in degrees on the Bessel ellipsoid. The result is
    // (longitude, latitude) in WGS84 degrees, rounded to seven decimals.
    double ba = 6377397.155000; /* m Bessel */
    double enq = 0.00334277318; /* Bessel */
    double enn = 0.00335281066; /* WGS84 */
    
    // These metre offsets are added to the Bessel cartesian coordinates. wgs84ToPot subtracts the
    // same values, so both methods must change together.
    double dx = 587.0;
    double dy = 16.0;
    double dz = 393.0;
    
    double xp, yp, zp;
    double x, y, z;
    double Rb;
    double deltaLong, deltaLat;
    
    // Squared eccentricity from flattening: e² = 2f − f².
    double enq2 = 2 * enq - enq * enq;
    double enn2 = 2 * enn - enn * enn;
    
    // input latitude and longitude in Radians
    double llat = oy * (Math.PI / 180);
    double llong = ox * (Math.PI / 180);
    
    // Calculate cartesian coordinates
    double N = ba / Math.sqrt(1 - enq2 * Math.sin(llat) * Math.sin(llat));
    xp = N * Math.cos(llat) * Math.cos(llong);
    yp = N * Math.cos(llat) * Math.sin(llong);
    zp = (1 - enq2) * N * Math.sin(llat);
    
    // Datum transformation in small distances
    x = xp + dx;
    y = yp + dy;
    z = zp + dz;
    
    // Calculate geographic coordinates out of cartesian
    Rb = Math.sqrt(x * x + y * y);
    
    // Latitude comes from the cartesian values in one step, without iterating on height.
    deltaLat = 180 / Math.PI * Math.atan(z / Rb / (1 - enn2));
    
    // atan alone covers only -90..90 degrees, so for x <= 0 the result is moved by ±180 into the
    // correct half. The origin (x = y = 0) yields 0.
    if (x > 0) deltaLong = 180 / Math.PI * Math.atan(y / x);
    else if (y > 0) deltaLong = 180 / Math.PI * Math.atan(y / x) + 180.0;
    else if (y < 0) deltaLong = 180 / Math.PI * Math.atan(y / x) - 180.0;
    else deltaLong = 0.0;
    
    // Rounds to 1e-7 degree, so 13.123456789 becomes 13.1234568.
    deltaLong = Math.round(deltaLong * 10000000) / (double) 10000000;
    
    deltaLat = Math.round(deltaLat * 10000000) / (double) 10000000;
    
    return new Tupel<Double, Double>(deltaLong, deltaLat);
  }
  
  /**
   * This method transforms the coordinates from WGS84 to Potsdam Datum.
   * 
   * @param ox
   *            WGS X
   * @param oy
   *            WGS Y
   * @return Potsdam Tupel
   */
  protected Tupel<Double, Double> wgs84ToPot(double ox, double oy) {
    
    double an = 6378137.000000; /* m WGS84 */
    double enn = 0.00335281066; /* WGS84 */
    
    // 0.00335281066 − 0.00001003748 = 0.00334277318, the same Bessel flattening that potToWgs84
    // uses.
    double enq = enn - 0.00001003748; /* Bessel */
    
    double dxn = 587.0;
    double dyn = 16.0;
    double dzn = 393.0;
    
    double xw, yw, zw;
    double xp, yp, zp;
    double Rb;
    double deltaLong, deltaLat;
    
    double potsdamLong, potsdamLat;
    
    double enq2 = 2 * enq - enq * enq;
    double enn2 = 2 * enn - enn * enn;
    
    // input latitude and longitude in Radians
    double llat = oy * (Math.PI / 180);
    double llong = ox * (Math.PI / 180);
    
    // Calculate cartesian coordinates
    double N = an / Math.sqrt(1 - enn2 * Math.sin(llat) * Math.sin(llat));
    xw = N * Math.cos(llat) * Math.cos(llong);
    yw = N * Math.cos(llat) * Math.sin(llong);
    zw = (1 - enn2) * N * Math.sin(llat);
    
    // Datum transformation in small distances
    xp = xw - dxn;
    yp = yw - dyn;
    zp = zw - dzn;
    
    /* Calculate geographic coordinates out of cartesian Bessel */
    
    Rb = Math.sqrt(xp * xp + yp * yp);
    deltaLat = 180 / Math.PI * Math.atan(zp / Rb / (1 - enq2));
    
    if (xp > 0) deltaLong = 180 / Math.PI * Math.atan(yp / xp);
    else if (yp > 0) deltaLong = 180 / Math.PI * Math.atan(yp / xp) + 180.0;
    else if (yp < 0) deltaLong = 180 / Math.PI * Math.atan(yp / xp) - 180.0;
    else deltaLong = 0.0;
    
    // Unlike potToWgs84, the result is not rounded.
    potsdamLong = deltaLong;
    potsdamLat = deltaLat;
    
    return new Tupel<Double, Double>(potsdamLong, potsdamLat);
  }
}
