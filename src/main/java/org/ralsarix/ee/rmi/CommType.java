/*
 * Strategy that creates the remote-call object for a service interface and states whether it needs
 * a URL; the constants list the known strategies and the default one.
 */
package org.ralsarix.ee.rmi;

import java.util.List;

import org.ralsarix.ee.rmi.hessian.HessianCommType;

public interface CommType
{
  List<Class<? extends CommType>> COMMTYPES1 =
      CommTypeHelper.createCommtypeList();

  Class<? extends CommType> DEFAULT_COMMTYPE1 = HessianCommType.class;

  Object createInstance(ServerStub stub, Class<?> type, String url);

  boolean needsUrl();

}
