package org.ralsarix.ee.layer;

import java.util.List;
import java.util.function.Consumer;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate5.SessionHolder;
import org.springframework.orm.hibernate5.SpringSessionSynchronization;
import org.springframework.orm.hibernate5.support.HibernateDaoSupport;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * An abstract Hibernate Data Access Object that handles the retrieval of the session object
 */
public abstract class AbstractHibernateDao extends HibernateDaoSupport {

  /**
   * An unchecked cast: element types are only checked when elements are used.
   */
  protected static <T extends AbstractDomainObject> List<T> castList(List<?> l) {
    return (List<T>) l;
  }

  public static <T extends AbstractDomainObject> T castSingle(Object object) {
    return (T) object;
  }

  /**
   * Returns the first element, or null for an empty list. Any further elements are ignored.
   */
  public static <T extends AbstractDomainObject> T castSingle(List<?> l) {
    if (!l.isEmpty()) {
      return (T) l.get(0);
    }
    else {
      return null;
    }
  }

  /**
   * Matches rows where the property is null or an empty string.
   */
  protected Criterion isEmpty(String propertyName) {
    return Restrictions.or(
        Restrictions.isNull(propertyName),
        Restrictions.eq(propertyName, "")
    );
  }

  /**
   * Saves the passed in hibernate type IdContainingObject annotated POJO
   *
   * @param object a hibernate POJO object to be saved
   */
  protected void saveOrUpdate(Object object) {
      // Goes through getSession, so it may open a session and begin a transaction first.
      write(session -> session.saveOrUpdate(object));
  }

  protected void delete(Object object) {
    write(session -> session.delete(object));
  }

  /**
   * Runs the write on the current session. Outside a Spring transaction that session was opened
   * by getSession only for this write, so it is committed and closed here.
   */
  private void write(Consumer<Session> action) {
    Session session = getSession();
    boolean unbound = !TransactionSynchronizationManager.isSynchronizationActive();
    try {
      action.accept(session);
      if (unbound) {
        session.getTransaction().commit();
      }
    } finally {
      if (unbound) {
        session.close();
      }
    }
  }

  /**
   * Retrieves the transaction-bound Hibernate session, opening and binding a new one if none is bound.
   *
   * @return the obtained or new hibernate session
   */
  @Transactional
  protected Session getSession() {
    Session session = null;
    SessionHolder holder = (SessionHolder) TransactionSynchronizationManager.getResource(getSessionFactory());

    // A session already bound to this factory is reused. If it is not yet tied to the transaction,
    // a synchronization is registered with newSession false.
    if (holder != null && TransactionSynchronizationManager.isSynchronizationActive()) {
      session = holder.getSession();
      if (session != null && !holder.isSynchronizedWithTransaction()) {
        TransactionSynchronizationManager.registerSynchronization(
            new SpringSessionSynchronization(holder, getSessionFactory(), false));
        holder.setSynchronizedWithTransaction(true);
      }
    }

    if (session == null) {
      // Nothing is bound, so a new session is opened. It is bound only while synchronization is
      // active; outside that, each call opens another session, which saveOrUpdate and delete
      // commit and close.
      session = getSessionFactory().openSession();

      // Binding lets later calls within the same transaction get this session back.
      if (TransactionSynchronizationManager.isSynchronizationActive()) {
        // Use same Session for further actions within the transaction.
        SessionHolder newHolder = new SessionHolder(session);
        TransactionSynchronizationManager.registerSynchronization(
            new SpringSessionSynchronization(newHolder, getSessionFactory(), true));
        newHolder.setSynchronizedWithTransaction(true);
        TransactionSynchronizationManager.bindResource(getSessionFactory(), newHolder);
      }
    }

    FlushMode flushMode = session.getHibernateFlushMode();
    // Read-only transactions get MANUAL flush so changes are not written out. ALWAYS is lowered to
    // AUTO.
    if (TransactionSynchronizationManager.isCurrentTransactionReadOnly()) {
      session.setHibernateFlushMode(FlushMode.MANUAL);
    }
    else if (flushMode == FlushMode.ALWAYS) {
      session.setHibernateFlushMode(FlushMode.AUTO);
    }

    // Begins a Hibernate transaction on the session when none is active.
    if (!session.getTransaction().isActive()) {
      session.beginTransaction();
    }

    return session;
  }
}
