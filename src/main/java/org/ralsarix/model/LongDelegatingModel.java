/*
 * Long delegating model backed by a fresh LongModelImpl standard model.
 */
package org.ralsarix.model;

public class LongDelegatingModel extends AbstractScalarDelegatingModel<Long> implements LongModel {

	public LongDelegatingModel() {
		super(new LongModelImpl());
	}

}
