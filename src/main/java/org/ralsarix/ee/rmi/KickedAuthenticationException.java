/*
 * Authentication failure subtype with no message, created through the inherited no-argument
 * constructor.
 */
package org.ralsarix.ee.rmi;

public class KickedAuthenticationException extends AuthenticationException
{

  private static final long serialVersionUID = -1499778905954377067L;

}
