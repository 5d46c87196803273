/*
 * Integer scalar model whose empty value is 0, with decimal parsing from text.
 */
package org.ralsarix.model;

public class IntegerModelImpl extends AbstractScalarModel<Integer> implements IntegerModel {

	public IntegerModelImpl() {
		
	}
	
	public IntegerModelImpl(Integer value) {
		super(value);
	}

	@Override
	protected Integer getEmpty() {
		return 0;
	}

	@Override
	public IntegerModel createInstance() {
		return new IntegerModelImpl();
	}

	@Override
	public IntegerModel createInstance(Integer value) {
		return new IntegerModelImpl(value);
	}

	@Override
	public Integer parseValueFromString(String string) {
		// Integer.valueOf throws NumberFormatException for text such as "12a" or "3000000000",
		// which is out of int range.
		return Integer.valueOf(string);
	}

	
	
}
