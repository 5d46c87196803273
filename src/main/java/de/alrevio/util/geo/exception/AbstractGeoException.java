/*
 * Checked base exception for the geometry package whose four constructors only forward an optional
 * message and cause to Exception.
 */
package de.alrevio.util.geo.exception;

public abstract class AbstractGeoException extends Exception {

  private static final long serialVersionUID = -2463527412284856786L;
  public AbstractGeoException() { }

  public AbstractGeoException(String message, Throwable cause) {
    super(message, cause);
  }

  public AbstractGeoException(String message) {
    super(message);
  }

  public AbstractGeoException(Throwable cause) {
    super(cause);
  }

}
