package org.ralsarix.math.projection;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.ralsarix.math.projection.generic.Etrs89Utm31NFactory;
import org.ralsarix.math.projection.generic.Etrs89Utm32NFactory;
import org.ralsarix.math.projection.generic.Etrs89Utm33NFactory;
import org.ralsarix.math.projection.generic.UtmFactory;

/**
 * Factory-class to create different {@link CoordinateFactory}s.
 */
public abstract class CoordinateFactory implements Serializable {
  
  private static final long serialVersionUID = -4886315944903802369L;
  
  /**
   * The attribute EARTH_RADIUS has the standard-value for Earth Radius of
   * 6371000m.
   */
  public static final double EARTH_RADIUS = 6371000;
  
  /**
   * Sphere radius in metres. MercatorFactory uses it to scale its projected values.
   */
  private double sphericalRadius;
  
  /**
   * Create a {@link CoordinateFactory} using the Mean Earth Radius of 6.371
   * millions of meters.
   */
  public CoordinateFactory() {
    this(EARTH_RADIUS);
  }
  
  /**
   * Create a {@link CoordinateFactory} using a radius in meters which is taken
   * to calculate the sphere measure from reference. In general two different
   * Spheres are used, so either the Equator radius is used (e.g. prime
   * meridian) or the polar radius ist taken.
   */
  public CoordinateFactory(double sphericalRadius) {
    this.sphericalRadius = sphericalRadius;
  }
  
  /**
   * Creates a 2D Coordinate (z = 0).
   * 
   * @param x
   *            Value X
   * @param y
   *            Value Y
   * @return The created Coordinate.
   */
  public Coordinate createCoordinate(double x, double y) {
    return createCoordinate(x, y, 0.0);
  }
  
  /**
   * Creates a 3D Coordinate.
   * 
   * @param x
   *            Value X
   * @param y
   *            Value Y
   * @param z
   *            Value Z
   * @return The created Coordinate.
   */
  public Coordinate createCoordinate(double x, double y, double z) {
    return new Coordinate(this, x, y, z);
  }
  
  /**
   * Creates a 2D Coordinate (z = 0) from the values of the specified point.
   * 
   * @param point
   *            the point holding x and y
   * @return The created Coordinate.
   */
  public Coordinate createCoordinate(Point2D point) {
    return createCoordinate(point.getX(), point.getY(), 0.0);
  }
  
  /**
   * Creates a Coordinate from the specified Coordinate and ReferenceFactory. A
   * transformation takes place.
   * 
   * @see GeoDecimalFactory
   * @param coordinate
   *            Coordinate
   * @return The created Coordinate.
   * 
   */
  public Coordinate createCoordinate(Coordinate coordinate) {
    // Every conversion passes through GeoDecimal (degrees × 100,000): the source goes to
    // GeoDecimal, then GeoDecimal goes to this factory. A new projection only has to implement
    // these two directions.
    CoordinateFactory oldFactory = coordinate.getFactory();
    Coordinate geoCoordinate = oldFactory.transformToGeoDecimal(coordinate);
    return transformFromGeoDecimal(geoCoordinate);
  }
  
  /**
   * Transforms the specified {@link org.locationtech.jts.geom.Coordinate} from
   * the specified CoordinateFactory. A transformation takes place.
   * 
   * @see GeoDecimalFactory
   * @param coordinate
   *            Coordinate
   * @param oldFactory
   *            the Factory from old Coordinate.
   */
  public void transformCoordinate(org.locationtech.jts.geom.Coordinate coordinate,
    CoordinateFactory oldFactory) {
    // The JTS coordinate is changed in place; its x, y and z are replaced by the values in this
    // factory.
    Coordinate oldCoordinate =
        oldFactory.createCoordinate(coordinate.x, coordinate.y, coordinate.z);
    Coordinate geoCoordinate = this.createCoordinate(oldCoordinate);
    coordinate.x = geoCoordinate.getX();
    coordinate.y = geoCoordinate.getY();
    coordinate.z = geoCoordinate.getZ();
  }
  
  /**
   * Transforms the specified GeoDecimal Coordinate to this factories projection.
   * 
   * @param coordinate
   *            in the GeoDecimal projection (see
   *            {@link GeoDecimalFactory#INSTANCE})
   * @return a transformed coordinate corresponding to this factories on.
   */
  protected abstract Coordinate transformFromGeoDecimal(Coordinate coordinate);
  
  /**
   * Transforms this coordinate onto the GeoDecimal plate carree.
   * 
   * @param coordinate
   *            the Coordinate that is transformed
   * @return a transformed coordinate corresponding to the GeoDecimal plate carree.
   */
  protected abstract Coordinate transformToGeoDecimal(Coordinate coordinate);
  
  /**
   * Getter for spherical Radius used by this {@link CoordinateFactory}.
   * 
   * @return sperical Radius
   */
  public double getSphericalRadius() {
    return sphericalRadius;
  }
  
  /**
   * Returns the EPSG-ID for this projection (e.g. WGS=4326).
   * 
   * @return EPSG-ID.
   */
  public abstract int getEpsg();
  
  /**
   * Each constant needs a case in getInstance, because getListableProjections calls it for every
   * value.
   */
  public enum Projections {
    Wgs84, Mercator, GeoDecimal, GeoDecimal10, GeoDecimal100, GaussKrueger,
    OpenStreetmapView, Utm, DegreeMinute, Potsdam, Etrs89Utm33N, Etrs89Utm32N,
    Kataster, Lv95, Etrs89Utm31N
  };
  
  public static Collection<Projections> getListableProjections() {
    // The result follows enum declaration order. A constant without a case in getInstance gives
    // null, which throws a NullPointerException here.
    List<Projections> projectionList = new LinkedList<Projections>();
    for (Projections projection : Projections.values()) {
      CoordinateFactory coordinateFactory = getInstance(projection);
      if (coordinateFactory.isListable()) {
        projectionList.add(projection);
      }
    }
    return projectionList;
  }
  
  /**
   * Getter for specific Factory.
   * 
   * @param coordType
   *            One of the enums specified in {@link CoordinateFactory.Projections}.
   * @return the corresponding {@link CoordinateFactory}-Instance.
   * 
   */
  public static CoordinateFactory
      getInstance(Projections coordType) {
    // This stays null for a constant without a case. A null argument throws a NullPointerException
    // at the switch.
    CoordinateFactory factory = null;
    switch (coordType) {
    case Wgs84:
      factory = Wgs84Factory.INSTANCE;
      break;
    case Mercator:
      factory = MercatorFactory.INSTANCE;
      break;
    case GeoDecimal:
      factory = GeoDecimalFactory.INSTANCE;
      break;
    case GeoDecimal10:
      factory = GeoDecimal10Factory.INSTANCE;
      break;
    case GeoDecimal100:
      factory = GeoDecimal100Factory.INSTANCE;
      break;
    case GaussKrueger:
      factory = GaussKruegerFactory.INSTANCE;
      break;
    case OpenStreetmapView:
      factory = OpenStreetmapViewFactory.INSTANCE;
      break;
    case Utm:
      factory = UtmFactory.INSTANCE;
      break;
    case DegreeMinute:
      factory = DegreeMinuteCoordinateFactory.INSTANCE;
      break;
    case Potsdam:
      factory = PotsdamCoordinateFactory.INSTANCE;
      break;
    case Etrs89Utm33N:
      factory = Etrs89Utm33NFactory.INSTANCE;
      break;
    case Etrs89Utm32N:
      factory = Etrs89Utm32NFactory.INSTANCE;
      break;
    case Kataster:
      factory = KatasterCoordinateFactory.INSTANCE;
      break;
    case Lv95:
      factory = Lv95CoordinateFactory.INSTANCE;
      break;
    case Etrs89Utm31N:
      factory = Etrs89Utm31NFactory.INSTANCE;
      break;
    }
    return factory;
  }
  
  public static CoordinateFactory getInstance(String coordinateFactoryName) {
    // The name must match a constant exactly, e.g. "Wgs84". Unknown or null names return null
    // instead of throwing.
    try {
      return getInstance(Projections.valueOf(coordinateFactoryName));
    } catch (Exception e) {
      return null;
    }
  }
  
  /**
   * Fetches the specific {@link DecimalFormat} to print values correctly.
   * 
   * @return The specific {@link DecimalFormat}.
   */
  protected DecimalFormat getDecimalFormat() {
    // A new format is made per call, since DecimalFormat is not thread-safe. Locale.US fixes '.'
    // as the decimal separator. It gives at most six fraction digits and no grouping, so
    // 13.4049999 becomes "13.405".
    return new DecimalFormat("###.######", DecimalFormatSymbols.getInstance(Locale.US));
  }
  
  /**
   * Returns reformatted string depending on Factory.
   * 
   * @param c
   *          the {@link Coordinate} that is formatted.
   * @return The string representing the x-value with full length in this {@link CoordinateFactory} representation of
   *         the simplified coordinate.
   */
  public String getStringX(Coordinate c) {
    DecimalFormat format = getDecimalFormat();
    return format.format(c.getX());
  }
  
  /**
   * Returns reformatted string depending on Factory.
   * 
   * @param c
   *          the {@link Coordinate} that is formatted.
   * @return The string representing the y-value with full length in this {@link CoordinateFactory} representation of
   *         the simplified coordinate.
   */
  public String getStringY(Coordinate c) {
    DecimalFormat format = getDecimalFormat();
    return format.format(c.getY());
  }
  
  /**
   * Returns the ratio between this {@link CoordinateFactory} and the GeoDecimal-Factory
   * 
   * @see GeoDecimalFactory
   * @return the ratio between both factories.
   */
  public abstract double getRefScale();
  
  /**
   * @return Name of Factory.
   */
  public String getName() {
    // Drops the last seven characters, the "Factory" suffix, so MercatorFactory gives "Mercator".
    // Lv95CoordinateFactory overrides this to avoid "Lv95Coordinate".
    String simplename = getClass().getSimpleName();
    return simplename.substring(0, simplename.length() - 7);
  }
  
  /**
   * Creates a formatted coordinate string with directional notation, e.g.
   * 52°56'0.21" S and 32°7'1.96" E
   * 
   * @param coordinate
   *          the coordinate, converted to WGS84 before formatting.
   * @param east
   *          characters for non-negative x-coordinates
   * @param west
   *          characters for negative x-coordinates
   * @param north
   *          characters for non-negative y-coordinates
   * @param south
   *          characters for negative y-coordinates
   * @return formatted WGS84 coordinate.
   */
  public static String formatCoordinate(Coordinate coordinate, String east, String west,
    String north, String south) {
    // Output is always in WGS84 degrees, whatever factory the input uses.
    coordinate = Wgs84Factory.INSTANCE.createCoordinate(coordinate);
    return formatPart(coordinate.getX(), east, west) + ", "
        + formatPart(coordinate.getY(), north, south);
  }
  
  /**
   * Formats a single degree value as degrees, minutes, seconds and tenths of a
   * second, followed by the direction.
   * 
   * @param d
   *          the value in degrees
   * @param pos
   *          characters for non-negative values
   * @param neg
   *          characters for negative values
   * @return the formatted value.
   */
  private static String formatPart(double d, String pos, String neg) {
    // The sign is taken before abs so the direction text can be chosen; -0.0 counts as
    // non-negative.
    boolean n = d < 0;
    
    d = Math.abs(d);
    // Worked example: for 52.9333917 this gives 52°, then 0.9333917 × 60 = 56.0035 → 56', then
    // 0.0035 × 60 = 0.21 → 0", with tenths round(2.1) = 2, giving 52°56'0.2".
    int i = (int) Math.floor(d);
    double min = (d - i) * 60.0;
    int m = (int) Math.floor(min);
    double sec = (min - m) * 60.0;
    int s = (int) Math.floor(sec);
    double msec = (sec - s) * 10.0;
    int ms = (int) Math.round(msec);
    if (ms == 10) {
      ms = 0;
      s++;
    }
    if (s == 60) {
      s = 0;
      m++;
    }
    if (m == 60) {
      m = 0;
      i++;
    }
    
    return i + "°" + m + "'" + s + "." + ms + "\" " + (n ? neg : pos);
  }
  
  /**
   * Returns the identifier of this CoordinateFactory. 
   * 
   * @return identifier
   */
  public abstract Projections getProjection();

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof CoordinateFactory) {
      CoordinateFactory other = (CoordinateFactory) obj;
      // Equality depends on the projection alone, not on the class or on constructor values such
      // as radius or factor.
      return getProjection() == other.getProjection();
    }
    return false;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    // Matches equals by hashing only the projection.
    return getProjection().hashCode();
  }
  
  /**
   * Returns, whether this {@link CoordinateFactory} is a "good" representation and can be used commonly in
   * configuration.
   * 
   * @return true, if easily listable, ensuring correct results.
   */
  public abstract boolean isListable();
}
