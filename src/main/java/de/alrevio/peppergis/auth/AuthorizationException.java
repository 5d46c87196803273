/*
 * Unchecked exception, so methods that throw it need not declare it; the no-argument constructor
 * leaves the message null.
 */
package de.alrevio.peppergis.auth;

public class AuthorizationException  extends RuntimeException{



  private static final long serialVersionUID = -4983417817102135138L;

  public AuthorizationException() {

    super();
  }

  public AuthorizationException(String message) {

    super(message);
  }

}
