/*
 * Client-facing contract for logging in and for checking that the server answers.
 */
package org.ralsarix.ee.layer.mgmt;

public interface ManagementBi
{
  public void login(String user, String password) throws IncorrectCredentialsException;

  public String ping();
  
}
