/*
 * Spring AOP throws advice that logs, at warn level, the name of the intercepted method and the
 * message of the exception it threw. Spring rethrows the exception to the caller after this advice
 * returns.
 */
package org.ralsarix.util.logging;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.ThrowsAdvice;

public class MethodExceptionLogger implements ThrowsAdvice {

	private static final Logger logger = LoggerFactory.getLogger(MethodExceptionLogger.class);


	public void afterThrowing(final Method method, final Object[] args, final Object target, final Throwable throwable) {
		logger.warn("Exception in method: " + method.getName() + " Exception is: " + throwable.getMessage());
	}

}
