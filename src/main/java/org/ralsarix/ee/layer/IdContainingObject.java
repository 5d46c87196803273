/*
 * Read and write access to an object's Long identifier.
 */
package org.ralsarix.ee.layer;

public interface IdContainingObject {
	public Long getId();
	public void setId(Long id);
}
