/*
 * Shared singleton that passes every management call unchanged to the delegate provided by its
 * base class, and reports the name "Management" to that base class through getName.
 */
package org.ralsarix.ee.layer.mgmt;

import org.ralsarix.ee.layer.AbstractBo;

public class ManagementBo extends AbstractBo<ManagementServerBi> implements ManagementServerBi{
  private static final String BEAN_NAME = "Management";
  public static final ManagementBo INSTANCE = new ManagementBo();

  @Override
  public String ping() {
    return getDelegate().ping();
  }

  @Override
  public void login(String user, String password)
      throws IncorrectCredentialsException {
    getDelegate().login(user, password);
  }

  @Override
  protected String getName() {
    return BEAN_NAME;
  }

  @Override
  public void publicAssertLoggedIn() throws NotLoggedInException {
    getDelegate().publicAssertLoggedIn();    
  }
  
  
}
