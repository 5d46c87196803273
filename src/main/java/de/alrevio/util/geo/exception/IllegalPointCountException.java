/*
 * Checked geometry exception carrying the offending point count; both constructors put the count
 * into the message and keep it for getPointCount.
 */
package de.alrevio.util.geo.exception;

public class IllegalPointCountException extends AbstractGeoException {

  private static final long serialVersionUID = 7132709351582558022L;

  private int pointCount;

  public IllegalPointCountException(int pointCount) {
    super("Illegal point count: " + pointCount);
    this.pointCount = pointCount;
  }

  public IllegalPointCountException(String message, int pointCount) {
    super(message + " found point count: " + pointCount);
    this.pointCount = pointCount;
  }

  public int getPointCount() {
    return pointCount;
  }

}
