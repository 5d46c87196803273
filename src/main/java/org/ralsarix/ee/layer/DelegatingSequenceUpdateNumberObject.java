/*
 * Lets an object name another domain object that holds its sequence update number.
 */
package org.ralsarix.ee.layer;

public interface DelegatingSequenceUpdateNumberObject {

	public AbstractDomainObject getSequenceUpdateNumberHolder();
	
}
