/*
 * Subclasses supply performFill, and fillObject runs it before copying the id and the sequence, so
 * those copies overwrite anything performFill set.
 */
package org.ralsarix.ee.layer;

import org.ralsarix.ee.rmi.CacheableDto;
import org.ralsarix.ee.rmi.Dto;
import org.ralsarix.ee.rmi.SequencingDto;

/**
 * Fills a DTO from a domain object, then copies the id and the update sequence.
 */
public abstract class AbstractDtoFromDomainMapper<T, U extends Dto> extends AbstractMapper<T, U> {

  @Override
  public void fillObject(T object, U target) {
    performFill(object, target);
    if (target instanceof CacheableDto) {
      ((CacheableDto) target).setId(((IdContainingObject) object).getId());
    }
    if (target instanceof SequencingDto) {
      // The sequence comes from the delegated holder when there is one; otherwise the object is
      // cast to AbstractDomainObject, and any other type fails with ClassCastException.
      if (object instanceof DelegatingSequenceUpdateNumberObject) {
        ((SequencingDto) target).setUpdateSequence(((DelegatingSequenceUpdateNumberObject) object).getSequenceUpdateNumberHolder().getUpdateSequence());
      }
      else {
        ((SequencingDto) target).setUpdateSequence(((AbstractDomainObject) object).getUpdateSequence());
      }
    }
  }

  protected abstract void performFill(T object, U target);

}
