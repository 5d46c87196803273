/*
 * Forwards each proxy call to the matching method on the remote delegate, caching the resolved
 * Method per proxy method. On failure it unwraps reflection wrappers and asks the
 * ExceptionHandlerFactory for a handler for the cause's class. No handler rethrows the cause; a
 * handler returning true retries the call, and false ends it with a null result.
 */
package org.ralsarix.ee.rmi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.WeakHashMap;

import org.ralsarix.util.ExceptionHandler;
import org.ralsarix.util.ExceptionHandlerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceInvocationHandler implements InvocationHandler
{
  private static final Logger LOGGER =
      LoggerFactory.getLogger(ServiceInvocationHandler.class);

  /**
   * Weak keys let an entry disappear once its proxy Method is no longer referenced; invoke guards
   * the map with its own lock.
   */
  private final WeakHashMap<Method, Method> methodMap;

  private final Object delegate;

  private final Object context;

  private ExceptionHandlerFactory exceptionHandlerFactory;

  public ServiceInvocationHandler(Object delegate,
      ExceptionHandlerFactory exceptionHandlerFactory,
      Object context) {
    this.context = context;
    this.delegate = delegate;
    this.methodMap = new WeakHashMap<Method, Method>();
    this.exceptionHandlerFactory = exceptionHandlerFactory;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args)
      throws Throwable
  {
    Object result;
    Method delegateMethod;
    synchronized (methodMap) {
      // because methods can exist more than once, a method itself can be used
      // as a key in a map
      delegateMethod = methodMap.get(method);
      if (delegateMethod == null) {
        // so we match the class where the call is delegated to with class of
        // the proxy
        Class<?> delegateClass = delegate.getClass();
        // Matched by name and parameter types, so the delegate needs a public method with the
        // interface signature, or NoSuchMethodException propagates from invoke.
        delegateMethod =
            delegateClass.getMethod(method.getName(), method.getParameterTypes());
        methodMap.put(method, delegateMethod);
      }
    }
    LOGGER.trace("called " + method.getName());

    result = null;

    while (true) {
            try
      {
        result = delegateMethod.invoke(delegate, args);
        break;
      }
      catch (Throwable _e)
      {
        Throwable cause = _e;
        // An exception thrown by the delegate arrives wrapped in InvocationTargetException;
        // unwrapping reaches the real exception, so the handler lookup uses its class.
        while (true)
        {
          if (cause instanceof UndeclaredThrowableException)
          {
            cause = ((UndeclaredThrowableException) cause).getUndeclaredThrowable();
          }
          else if (cause instanceof InvocationTargetException)
          {
            cause = ((InvocationTargetException) cause).getTargetException();
          }
          else
          {
            break;
          }
        }
        @SuppressWarnings("unchecked")
        ExceptionHandler handler =
            exceptionHandlerFactory.getInstance(cause.getClass());
        if (handler == null)
        {
          throw cause;
        }
        if (handler.handle(cause, context)) {
          continue;
        }
        else
        {
          break;
        }
      }
    }
    return result;
  }
}
