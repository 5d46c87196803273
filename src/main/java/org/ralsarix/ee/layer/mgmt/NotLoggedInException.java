/*
 * Checked error signalling that a call needs a prior login, with a fixed message.
 */
package org.ralsarix.ee.layer.mgmt;

import org.ralsarix.ee.rmi.RmiException;

public class NotLoggedInException extends RmiException
{

  private static final long serialVersionUID = 9031939821955862853L;

  public NotLoggedInException()
  {
    super("Login required");
  }

}
