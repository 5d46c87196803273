/*
 * Per-thread holder for the current Hibernate session and transaction, used by
 * SessionOpenInterceptor. Both remove methods must run when the work ends, so a pooled thread does
 * not carry a closed session into its next task.
 */
package org.ralsarix.ee.transaction;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class ThreadLocalContext {
	
	private static ThreadLocal<Session> sessionThreadLocal = new ThreadLocal<Session>();
	
	private static ThreadLocal<Transaction> transactionThreadLocal = new ThreadLocal<Transaction>();
	
	public static Session getCurrentSession() {
		return sessionThreadLocal.get();
	}
	
	public static void setCurrentSession(Session session) {
		sessionThreadLocal.set(session);
	}
	
	public static void removeCurrentSession() {
		sessionThreadLocal.remove();
	}

	
	public static Transaction getCurrentTransaction() {
		return transactionThreadLocal.get();
	}
	
	public static void setCurrentTransaction(Transaction t) {
		transactionThreadLocal.set(t);
	}
	
	public static void removeCurrentTransaction() {
		transactionThreadLocal.remove();
	}
	
}
