/*
 * Checked error thrown when login rejects a user and password pair, carrying a fixed message.
 */
package org.ralsarix.ee.layer.mgmt;

import org.ralsarix.ee.rmi.RmiException;

public class IncorrectCredentialsException extends RmiException
{

  private static final long serialVersionUID = -6759768364631559919L;

  public IncorrectCredentialsException()
  {
    super("Incorrect credentials");
  }

}
