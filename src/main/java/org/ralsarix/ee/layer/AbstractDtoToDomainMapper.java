/*
 * Checks for concurrent changes before performFill copies DTO fields onto the domain object.
 */
package org.ralsarix.ee.layer;

import org.hibernate.StaleObjectStateException;
import org.ralsarix.ee.rmi.CacheableDto;
import org.ralsarix.ee.rmi.Dto;
import org.ralsarix.ee.rmi.SequencingDto;

public abstract class AbstractDtoToDomainMapper<T extends Dto, U> extends AbstractMapper<T, U> {

  @Override
  public void fillObject(T object, U target) {
    // A null target with a non-null DTO id is treated as stale and throws. A null id passes, and
    // performFill then receives a null target. For an existing target, checkUpdateSequence rejects
    // a mismatched sequence and bumps the stored one.
    if (target == null) {
      if (object instanceof CacheableDto) {
        Long id = ((CacheableDto) object).getId();
        if (id != null) {
          throw new StaleObjectStateException(getClass().getName(), id);
        }
      }
    }
    else if (object instanceof SequencingDto) {
      ((AbstractDomainObject) target).checkUpdateSequence(((SequencingDto) object).getUpdateSequence());
    }
    performFill(object, target);
  }

  protected abstract void performFill(T object, U target);
}
