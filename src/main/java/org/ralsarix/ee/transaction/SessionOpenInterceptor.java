/*
 * Advice that opens a Hibernate session and begins a transaction when ThreadLocalContext holds no
 * session for the current thread. When an advised method returns, it commits; when one throws, it
 * rolls back. In both cases it then closes the session and clears the thread. There is no call
 * count, so nested advised calls reuse the outer session, and the first of them to finish ends it.
 */
package org.ralsarix.ee.transaction;

import java.lang.reflect.Method;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.springframework.aop.AfterReturningAdvice;
import org.springframework.aop.MethodBeforeAdvice;
import org.springframework.aop.ThrowsAdvice;

public class SessionOpenInterceptor implements MethodBeforeAdvice, AfterReturningAdvice, ThrowsAdvice {
	
	private SessionFactory sessionFactory;
	
	public SessionOpenInterceptor(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	@Override
	public void before(Method method, Object[] args, Object target) throws Throwable {
		Session session = ThreadLocalContext.getCurrentSession();
		// An existing session is reused as it is, without starting another transaction.
		if (session == null) {
			session = sessionFactory.openSession();
			ThreadLocalContext.setCurrentSession(session);
			Transaction transaction = session.beginTransaction();
			ThreadLocalContext.setCurrentTransaction(transaction);
		}
	}

	@Override
	public void afterReturning(Object returnValue, Method method,
			Object[] args, Object target) throws Throwable {
		Session session = ThreadLocalContext.getCurrentSession();
		if (session != null) {
			Transaction transaction = ThreadLocalContext.getCurrentTransaction();
			// The finally still closes and clears the thread if commit throws, so the next call on
			// this thread opens a fresh session.
			try {
				transaction.commit();
			} finally {
				session.close();
				ThreadLocalContext.removeCurrentSession();
				ThreadLocalContext.removeCurrentTransaction();
			}
		}
	}
	
	public void afterThrowing(Method method, Object[] args, Object target, Throwable ex) {
		Session session = ThreadLocalContext.getCurrentSession();
		if (session != null) {
			Transaction transaction = ThreadLocalContext.getCurrentTransaction();
			transaction.rollback();
			session.close();
			ThreadLocalContext.removeCurrentSession();
			ThreadLocalContext.removeCurrentTransaction();
		}
	}

}
