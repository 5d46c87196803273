/*
 * Hands out one proxy per service interface, each sending calls through a ServiceInvocationHandler
 * to the remote object the communication strategy creates for that interface and URL. Proxies are
 * stored and reused.
 */
package org.ralsarix.ee.rmi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Properties;

import org.ralsarix.util.ExceptionHandlerFactory;

public class ServerStub
{

  private String url;
  private Object context;
  private CommType commType;
  private ClassLoader loader;
  
  private Hashtable<Class<?>, Object> services;
  private Properties properties;
  private ExceptionHandlerFactory exceptionHandlerFactory;

  public ServerStub(String url,
      CommType commType,
      ExceptionHandlerFactory exceptionHandlerFactory,
      Object context,
      Properties properties)
  {
    this.url = url;
    this.context = context;
    this.commType = commType;
    this.services = new Hashtable<Class<?>, Object>();
    // The constructing thread's context class loader later defines the proxies, so service
    // interfaces must be visible to it.
    this.loader = Thread.currentThread().getContextClassLoader();
    this.properties = properties;
    this.exceptionHandlerFactory = exceptionHandlerFactory;
  }
  
  protected CommType getCommType()
  {
    return commType;
  }

  protected String getUrlExtension(Class<?> clazz, CommType commType)
  {
    return "";
  }

  /**
   * The first request builds the proxy from the current url plus getUrlExtension; later requests
   * return the stored proxy, so setUrl only affects interfaces first requested after it.
   */
  public synchronized <T> T getBusinessInterface(Class<T> clazz) {
    Object service = services.get(clazz);
    if (service == null) {
      InvocationHandler invocationHandler =
        new ServiceInvocationHandler(
            commType.createInstance(this, clazz, url + getUrlExtension(clazz, commType)),
            exceptionHandlerFactory, context);
      service = Proxy.newProxyInstance(loader,
          new Class<?>[] { clazz },
          invocationHandler);

      services.put(clazz, service);
    }
    return (T) service;
  }
  
  public Properties getProperties()
  {
    return properties;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }


}
