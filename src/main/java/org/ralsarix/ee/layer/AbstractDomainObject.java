/*
 * Mapped superclass that gives entities an update_sequence version column and a manual optimistic
 * check. checkUpdateSequence throws StaleObjectStateException when the caller's sequence differs
 * from the stored one, and otherwise increments it.
 */
package org.ralsarix.ee.layer;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Version;

import org.hibernate.StaleObjectStateException;

@MappedSuperclass
public abstract class AbstractDomainObject implements IdContainingObject {

  private Long updateSequence;

  @Version
  @Column(name = "update_sequence")
  public Long getUpdateSequence() {
    return updateSequence;
  }

  public void setUpdateSequence(Long updateSequence) {
    this.updateSequence = updateSequence;
  }

  /**
   * With a stored value of 3, an incoming 3 passes and the value becomes 4, while an incoming 2
   * throws. With a stored null, any value passes and the field becomes 1.
   */
  public void checkUpdateSequence(Long updateSequence) {
    Long oldUpdateSequence = getUpdateSequence();
    if (oldUpdateSequence != null && !oldUpdateSequence.equals(updateSequence)) {
      throw new StaleObjectStateException(getClass().getName(), getId());
    }
    if (this.updateSequence == null) {
      this.updateSequence = 0L;
    }
    this.updateSequence++;
  }
}
