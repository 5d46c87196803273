/*
 * Integer delegating model backed by a fresh IntegerModelImpl standard model.
 */
package org.ralsarix.model;

public class IntegerDelegatingModel extends AbstractScalarDelegatingModel<Integer> implements IntegerModel {

	public IntegerDelegatingModel() {
		super(new IntegerModelImpl());
	}

}
