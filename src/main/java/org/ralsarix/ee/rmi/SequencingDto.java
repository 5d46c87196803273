/*
 * Cacheable DTO carrying an update sequence and a forced-update flag, read when merging into
 * cached models.
 */
package org.ralsarix.ee.rmi;

public interface SequencingDto extends CacheableDto
{
  public Long getUpdateSequence();
  
  public void setUpdateSequence(long updseq);

  public boolean isForcedUpdate();
  
}
