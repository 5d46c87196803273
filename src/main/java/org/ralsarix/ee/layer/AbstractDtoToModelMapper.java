/*
 * Copies DTO fields onto a model through performFill, then sets the id and the sequence.
 */
package org.ralsarix.ee.layer;

import org.ralsarix.ee.rmi.CacheableDto;
import org.ralsarix.ee.rmi.Dto;
import org.ralsarix.ee.rmi.SequencingDto;
import org.ralsarix.model.CacheableModel;
import org.ralsarix.model.SequencingModel;

public abstract class AbstractDtoToModelMapper<T extends Dto, U> extends AbstractMapper<T, U> {

  @Override
  public void fillObject(T object, U target) {
    performFill(object, target);
    // The checks test the source DTO type, so the target must then implement the matching model
    // interface, or the cast fails.
    if (object instanceof CacheableDto) {
      ((CacheableModel) target).setId(((CacheableDto) object).getId());
    }
    if (object instanceof SequencingDto) {
      ((SequencingModel) target).setUpdateSequence(((SequencingDto) object).getUpdateSequence());
    }
  }

  protected abstract void performFill(T object, U target);
}
