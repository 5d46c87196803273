/*
 * Checked base exception for remote-call errors, created with a message.
 */
package org.ralsarix.ee.rmi;

public class RmiException extends Exception
{
  private static final long serialVersionUID = 1L;

  public RmiException(String message)
  {
    super(message);
  }
  
}
