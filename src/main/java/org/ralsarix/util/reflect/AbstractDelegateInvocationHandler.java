package org.ralsarix.util.reflect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.WeakHashMap;

/**
 * Provides the ability to proxy an object.
 *
 * Note: the delegate method is looked up by the name and parameter types
 * of the invoked method.
 */
public class AbstractDelegateInvocationHandler implements InvocationHandler {

    private static final Object NOT_INTERCEPTED = new Object();

    private final WeakHashMap<Method, Method> methodMap;
    private Object delegate;

    public AbstractDelegateInvocationHandler(final Object delegate)
    {
        this.delegate = delegate;
        methodMap = new WeakHashMap<Method, Method>();
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable
    {
        Method delegateMethod = null;

        synchronized (methodMap)
        {
            delegateMethod = methodMap.get(method);

            if (delegateMethod == null)
            {
                delegateMethod = delegate.getClass().getMethod(method.getName(), method.getParameterTypes());

                if (delegateMethod != null)
                {
                    methodMap.put(method, delegateMethod);
                }
            }
        }

        Object result = interceptMethod(delegateMethod, method, args);

        if (result == NOT_INTERCEPTED)
        {

            try
            {
                result = delegateMethod.invoke(delegate, args);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            postProcessMethod(delegateMethod, method, args);
        }

        return result;
    }

    /**
     * Intercept the given method.
     *
     * Access the method via delegateMethod
     *
     * @param delegateMethod Method that will be called on the delegate.
     * @param expectedMethod Method invoked on the proxy.
     * @param params Method invocation parameters.
     * @return The interceptors result to return, otherwise NOT_INTERCEPTED.
     */
    protected Object interceptMethod(final Method delegateMethod,
                                     final Method expectedMethod,
                                     final Object[] params)
    {
        return NOT_INTERCEPTED;
    }

    /**
     * Called after the method has been executed on the delegate, when the call was not intercepted.
     * @param delegateMethod The method which was executed on the delegate
     * @param expectedMethod The method which was invoked on the proxy.
     * @param params Parameters to the method.
     */
    protected void postProcessMethod(final Method delegateMethod,
                                     final Method expectedMethod,
                                     final Object[] params)
    {

    }

    public void setDelegate(final Object delegate)
    {
        synchronized (methodMap)
        {
            methodMap.clear();
            this.delegate = delegate;
        }
    }

}
