/*
 * Base for management services: login runs the abstract credential check, calls the failure hook
 * and throws on a mismatch, and otherwise marks the caller logged in. Subclasses supply the check,
 * the login marker and publicAssertLoggedIn.
 */
package org.ralsarix.ee.layer.mgmt;

import org.ralsarix.util.session.GenericSession;

public abstract class AbstractManagementImpl implements ManagementServerBi
{
  @Override
  public void login(String user, String password) throws IncorrectCredentialsException
  {
    boolean ok = verifyUserPassword(user, password);
    if (!ok)
    {
      logFailedLogin(user);
      throw new IncorrectCredentialsException();
    }
    // we have a valid login
    setLoggedIn();
  }

  protected void logFailedLogin(String user)
  {
    //provide hook for implementations
  }

  @Override
  public String ping()
  {
    GenericSession session = GenericSession.getCurrentSession();
    // The counter lives in the current session under "pingCount", so the first call returns "ping
    // #0", the next "ping #1", and each session counts separately.
    Integer i = (Integer) session.getProperty("pingCount");
    if (i == null)
    {
      i = 0;
    }
    else
    {
      i++;
    }
    session.setProperty("pingCount", i);
    return "ping #" + i.toString();
  }

  protected abstract boolean verifyUserPassword(String user, String password);

  protected abstract void setLoggedIn();
}
