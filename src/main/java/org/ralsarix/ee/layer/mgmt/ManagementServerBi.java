/*
 * Server-side contract that adds a login assertion which may throw NotLoggedInException.
 */
package org.ralsarix.ee.layer.mgmt;

public interface ManagementServerBi extends ManagementBi
{
  public void publicAssertLoggedIn() throws NotLoggedInException;
}
