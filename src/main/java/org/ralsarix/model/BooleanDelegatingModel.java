/*
 * Boolean delegating model backed by a fresh BooleanModelImpl standard model.
 */
package org.ralsarix.model;

public class BooleanDelegatingModel extends AbstractScalarDelegatingModel<Boolean> implements BooleanModel {

	public BooleanDelegatingModel() {
		super(new BooleanModelImpl());
	}
}
