/*
 * String delegating model backed by a fresh StringModelImpl standard model.
 */
package org.ralsarix.model;

public class StringDelegatingModel extends AbstractScalarDelegatingModel<String> implements StringModel {

	public StringDelegatingModel() {
		super(new StringModelImpl());
	}

}
