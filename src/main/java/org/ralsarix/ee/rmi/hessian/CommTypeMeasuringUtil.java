/*
 * Wraps a service proxy in a Spring AOP proxy that prints how long each call took. A before advice
 * stores the start time in a static ThreadLocal. Both the after-returning advice and Throw read it
 * back and print the elapsed milliseconds, the interface's simple name and the method name to
 * standard output. The ThreadLocal is shared by all proxies and never cleared, so a nested call on
 * the same thread overwrites the outer start time.
 */
package org.ralsarix.ee.rmi.hessian;

import java.lang.reflect.Method;

import org.aopalliance.aop.Advice;
import org.springframework.aop.Advisor;
import org.springframework.aop.AfterReturningAdvice;
import org.springframework.aop.MethodBeforeAdvice;
import org.springframework.aop.ThrowsAdvice;
import org.springframework.aop.framework.ProxyFactory;

/**
 * Pour mesurer le performance du hessian
 */
public final class CommTypeMeasuringUtil {
	private CommTypeMeasuringUtil() {
	}

	/**
	 * Start of the latest call on the current thread; null until a before advice has run on that
	 * thread, hence the null checks.
	 */
	private static ThreadLocal<Long> startTime = new ThreadLocal<Long>();

	public static Object createMeasuringProxyFactory(Object proxy, final Class<?> c) {
        ProxyFactory proxyFactory = new ProxyFactory();
        proxyFactory.addAdvisor(new Advisor() {

            @Override
            public boolean isPerInstance() {
                return true;
            }

            @Override
            public Advice getAdvice() {
                return new MethodBeforeAdvice() {
                    @Override
                    public void before(Method method, Object[] args, Object target) throws Throwable {
                        startTime.set(System.currentTimeMillis());
                    }
                };
            }
        });
        proxyFactory.addAdvisor(new Advisor() {

            @Override
            public boolean isPerInstance() {
                return true;
            }

            @Override
            public Advice getAdvice() {
                return new AfterReturningAdvice() {

                    @Override
                    public void afterReturning(Object returnValue, Method method, Object[] args, Object target) throws Throwable {
                        Long sTime = startTime.get();
                        if (sTime != null) {
                            // A call to bar on interface Foo that starts at 1000 and returns at
                            // 1042 prints "42ms Foo - bar".
                            System.out.println(System.currentTimeMillis() - sTime + "ms " + c.getSimpleName() + " - " + method.getName());
                        }
                    }
                };
            }
        });
        proxyFactory.addAdvisor(new ThrowAdvisor(c));

        // The proxy exposes only c, so the target must implement c for calls to reach it.
        proxyFactory.setInterfaces(c);
        proxyFactory.setTarget(proxy);
        return proxyFactory.getProxy();
    }

	private static class ThrowAdvisor implements Advisor {

        private Class<?> c;

        public ThrowAdvisor(Class<?> c) {
            this.c = c;
        }

        @Override
        public Advice getAdvice() {
            return new Throw(c);
        }

        @Override
        public boolean isPerInstance() {
            return true;
        }
    }

    public static class Throw implements ThrowsAdvice {

        private Class<?> c;

        public Throw(Class<?> c) {
            this.c = c;
        }

        /**
         * Spring finds this method by reflection from its name and four-argument signature; it
         * only prints, and the exception still reaches the caller.
         */
        public void afterThrowing(Method method, Object[] args, Object target, Exception ex) {
            Long sTime = startTime.get();
            if (sTime != null) {
                System.out.println(System.currentTimeMillis() - sTime + "ms " + c.getSimpleName() + " - " + method.getName());
            }
        }
    }
}
