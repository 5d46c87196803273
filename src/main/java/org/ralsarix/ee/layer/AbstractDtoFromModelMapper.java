/*
 * Counterpart for model sources; note the type parameters are in the order DTO first, then model.
 */
package org.ralsarix.ee.layer;

import org.ralsarix.ee.rmi.CacheableDto;
import org.ralsarix.ee.rmi.Dto;
import org.ralsarix.ee.rmi.SequencingDto;
import org.ralsarix.model.CacheableModel;
import org.ralsarix.model.SequencingModel;

public abstract class AbstractDtoFromModelMapper<U extends Dto, T> extends AbstractMapper<T, U> {

  @Override
  public void fillObject(T object, U target) {
    performFill(object, target);
    // The source must implement CacheableModel or SequencingModel whenever the target DTO is
    // cacheable or sequencing, or the cast throws ClassCastException.
    if (target instanceof CacheableDto) {
      ((CacheableDto) target).setId(((CacheableModel) object).getId());
    }
    if (target instanceof SequencingDto) {
      ((SequencingDto) target).setUpdateSequence(((SequencingModel) object).getUpdateSequence());
    }
  }

  protected abstract void performFill(T object, U target);
}
