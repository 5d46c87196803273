/*
 * Base DTO holding the id, the update sequence and a forced-update flag, for the cacheable and
 * sequencing DTO contracts.
 */
package org.ralsarix.ee.layer;

import org.ralsarix.ee.rmi.CacheableDto;
import org.ralsarix.ee.rmi.SequencingDto;

public abstract class AbstractDto implements CacheableDto, SequencingDto {

  private static final long serialVersionUID = 1448040624195401954L;

  private Long id;
  /**
   * A primitive that starts at 0, so getUpdateSequence never returns null even on a new DTO.
   */
  private long updateSequence;
  private boolean forcedUpdate;

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public void setId(Long id) {
    this.id = id;
  }

  @Override
  public Long getUpdateSequence() {
    return updateSequence;
  }

  @Override
  public void setUpdateSequence(long seq) {
    this.updateSequence = seq;
  }

  @Override
  public boolean isForcedUpdate() {
    return forcedUpdate;
  }

  public void setForcedUpdate(boolean forcedUpdate) {
    this.forcedUpdate = forcedUpdate;
  }
}
