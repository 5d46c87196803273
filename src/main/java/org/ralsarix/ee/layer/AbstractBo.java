package org.ralsarix.ee.layer;

import org.ralsarix.ee.transaction.AbstractBeanFactoryUser;

/**
 * Abstract Class used to hide the getDelegate for all BOs lazily loading the
 * delegate from the spring application context
 */
public abstract class AbstractBo<T> {

  /**
   * we lazily acquire the delegate first time we need it
   */
  private T delegate;

  protected abstract String getName();

  @SuppressWarnings({"unchecked"})
  public T getDelegate() {
    // The bean named by getName() is looked up on first use and kept. A null result is looked up
    // again on the next call.
    if (delegate == null) {
      delegate = (T) AbstractBeanFactoryUser.getBeanFromFactory(getName());
    }
    return delegate;
  }
}
