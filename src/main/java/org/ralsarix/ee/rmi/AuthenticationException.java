/*
 * Checked authentication failure that can be created with or without a message.
 */
package org.ralsarix.ee.rmi;

public class AuthenticationException extends Exception
{

  private static final long serialVersionUID = -840262604879959459L;

  public AuthenticationException()
  {
    //nop
  }
  
  public AuthenticationException(String message)
  {
    super(message);
  }


}
