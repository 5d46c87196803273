/*
 * Spring AOP advice that logs, at debug level, the name of each intercepted method before it runs
 * and again after it returns normally, together with the class of the value it returned.
 */
package org.ralsarix.util.logging;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.AfterReturningAdvice;
import org.springframework.aop.MethodBeforeAdvice;

public class MethodInvocationLogger implements MethodBeforeAdvice, AfterReturningAdvice {

	private static final Logger logger = LoggerFactory.getLogger(MethodInvocationLogger.class);

	@Override
	public void before(final Method method, final Object[] args, final Object object) throws Throwable {
		logger.debug("Beginning method: " + method.getName());
	}

	@Override
	public void afterReturning(final Object returnValue, final Method method, final Object[] args, final Object object) throws Throwable {
		// Spring passes null for a null result and for a void method, so those are logged as
		// "null" instead of calling getClass on them.
		final String returnClass = returnValue == null ? "null" : returnValue.getClass().getName();
		logger.debug("Ending method: " + method.getName() + " with result of class " + returnClass);
	}
}
