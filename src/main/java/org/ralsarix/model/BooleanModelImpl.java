/*
 * Boolean scalar model whose empty value is false, so setting null stores false.
 */
package org.ralsarix.model;

public class BooleanModelImpl extends AbstractScalarModel<Boolean> implements BooleanModel {

	public BooleanModelImpl() {
	}
	
	public BooleanModelImpl(Boolean value) {
		super(value);
	}

	@Override
	protected Boolean getEmpty() {
		return false;
	}

	@Override
	public BooleanModel createInstance() {
		return new BooleanModelImpl();
	}

	@Override
	public BooleanModel createInstance(Boolean value) {
		return new BooleanModelImpl(value);
	}

	@Override
	public Boolean parseValueFromString(String string) {
		// Only the lower-cased first character counts: '1', 't', 'w', 'o' or 'x' give true, so
		// "True", "on" and "x" are true and "no" is false; an empty string throws
		// StringIndexOutOfBoundsException.
		char firstChar = string.toLowerCase().charAt(0);
		return firstChar == '1' || 
			  (firstChar == 't' || 
			   firstChar == 'w' || 
			   firstChar == 'o' ||
			   firstChar == 'x');
	}

}
