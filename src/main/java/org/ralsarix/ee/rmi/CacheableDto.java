/*
 * Transfer object with a Long id, which the client model cache uses as its key.
 */
package org.ralsarix.ee.rmi;

public interface CacheableDto extends Dto
{
  Long getId();

  void setId(Long id);
}
