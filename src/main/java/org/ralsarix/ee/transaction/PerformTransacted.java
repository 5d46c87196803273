package org.ralsarix.ee.transaction;

import java.lang.reflect.Method;
import java.util.Collection;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.internal.SessionImpl;
import org.ralsarix.util.ContextLocal;
import org.springframework.aop.AfterReturningAdvice;
import org.springframework.aop.MethodBeforeAdvice;
import org.springframework.aop.ThrowsAdvice;

/**
 * Represents an interceptor for running methods in a transaction.
 * Needs an injected SessionFactory.<BR>
 * <BR>
 * Nested calls share the session and transaction opened by the outermost call;
 * the outermost call commits or rolls back and closes the session.
 * 
 */
public class PerformTransacted implements MethodBeforeAdvice, AfterReturningAdvice, ThrowsAdvice {
	
	/**
	 * Per-context state. depth counts nested advised calls within the same context.
	 */
	private static ContextLocal<Integer> callDepth = new ContextLocal<Integer>();
	
	private static ContextLocal<Session> session = new ContextLocal<Session>();
	
	private static ContextLocal<Transaction> transaction = new ContextLocal<Transaction>();
	
	private boolean rollbackOnError = true;
	
	private SessionFactory sessionFactory;

	public boolean isRollbackOnError() {
		return rollbackOnError;
	}

	public void setRollbackOnError(boolean rollbackOnError) {
		this.rollbackOnError = rollbackOnError;
	}
	
	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}
	
	@Override
	public void before(Method method, Object[] args, Object target) throws Throwable {
		Integer depth = callDepth.get();
		// Null or 0 marks the outermost call, which opens the session and starts the transaction.
		if (depth == null || depth == 0) { // neue session
			openSession();
			txBegin();
			depth = 0;
		}
		// Example: outer call makes depth 1 and inner call makes it 2. The inner return brings it
		// back to 1; the outer return reaches 0 and commits.
		callDepth.set(++depth);
	}
	
	public void openSession() {
		Session openSession = session.get();
		// Reuses a session already bound to this context instead of opening a second one.
		if (openSession == null) {
			openSession = sessionFactory.openSession();
			session.set(openSession);
		}
	}

	public static void txBegin() {
		Session openSession = session.get();
		Transaction openTransaction = openSession.beginTransaction();
		transaction.set(openTransaction);
	}
	
	public static void txCommit() {
		Session openSession = session.get();
		// Pending changes are written explicitly before the commit.
		openSession.flush();
		transaction.get().commit();
		transaction.remove();
	}
	
	public static void txRollback() {
		Transaction transaction = PerformTransacted.transaction.get();
		transaction.rollback();
		PerformTransacted.transaction.remove();
	}
	
	public static void closeSession() {
		Transaction transaction = PerformTransacted.transaction.get();
		// A transaction still open at close is rolled back, so closing without committing discards
		// its changes.
		if (transaction != null) {
			txRollback();
		}
		session.get().close();
		session.remove();
	}

	@Override
	public void afterReturning(Object returnValue, Method method,
			Object[] args, Object target) throws Throwable {
		
		Integer depth = callDepth.get();
		if (depth != null) {
			if (--depth == 0) { // Letzer - committen
				try {
					txCommit();
				} finally {
					closeSession();
					removeContext(Thread.currentThread());
				}
			}
			// Stores 0 after the context was removed; before() treats 0 as a new outermost call.
			callDepth.set(depth);
		}
	}
	
	public void afterThrowing(Method method, Object[] args, Object target, Throwable throwable) {
		Integer depth = callDepth.get();
		if (depth != null) {
			if (--depth == 0) { // Letzer - rollback
				try {
					if (rollbackOnError) {
						txRollback();
					} else {
						// With rollbackOnError false, work done before the exception is still
						// committed.
						txCommit();
					}
				} finally {
					closeSession();
					removeContext(Thread.currentThread());
				}
			}
			callDepth.set(depth);
		}	
	}

	/**
	 * Removes the call depth, session and transaction stored for the given context object.
	 * 
	 * @param context To be removed context
	 */
	public static void removeContext(Object context) {
		callDepth.removeContextObject(context);
		session.removeContextObject(context);
		transaction.removeContextObject(context);
	}
	
	/**
	 * Binds all three holders to the same context object so they stay consistent.
	 */
	public static void setContext(Object context) {
		callDepth.setContextObject(context);
		session.setContextObject(context);
		transaction.setContextObject(context);
	}
	
	/**
	 * @return The current related session
	 */
	public static Session getSession() {
		return session.get();
	}
	
	/**
	 * Detaches the given objects from the current session.
	 * 
	 * @param objects The objects to remove from session
	 */
	public static void evictObjects(Collection<Object> objects) {
		Session session = PerformTransacted.session.get();
		for (Object object : objects) {
			session.evict(object);
		}
	}
	
	/**
	 * Load objects
	 * 
	 * @param objects The entities to be loaded
	 */
	public static void loadObjects(Collection<Object> objects) {
		Session session = PerformTransacted.session.get();
		for (Object object : objects) {
			// The returned instances are not used. The calls only make the session load the
			// entities.
			session.get(object.getClass(), session.getIdentifier(object));
		}
	}
	
	/**
	 * Discards the pending actions of the current session
	 */
	public static void clearPendings() {
		Session session = PerformTransacted.session.get();
		((SessionImpl)session).getActionQueue().clear();
	}

}
