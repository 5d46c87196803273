package org.ralsarix.ee.layer;

import org.ralsarix.ee.transaction.AbstractBeanFactoryUser;

/**
 * Abstract Class used to hide the getDelegate for all BOs
 */
public abstract class AbstractBoAccessor {

  /**
   * Get the delegate for Bo Provider with the passed in name
   *
   * @param name the name of the bo provider to be delagated against
   * @param <T>  the type of bo provider to be delagated against
   * @return the delegated provider delegate
   */
  @SuppressWarnings({"unchecked"})
  public static <T> T getDelegate(String name) {
    // Nothing is cached, so every call asks the factory. A type mismatch surfaces as
    // ClassCastException where the caller uses the result.
    return (T) AbstractBeanFactoryUser.getBeanFromFactory(name);
  }
}
