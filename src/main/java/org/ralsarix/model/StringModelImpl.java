/*
 * String scalar model whose empty value is "", so setting null stores an empty string.
 */
package org.ralsarix.model;

public class StringModelImpl extends AbstractScalarModel<String> implements StringModel {
	
	public StringModelImpl() {
		
	}

	public StringModelImpl(String value) {
		super(value);
	}

	@Override
	protected String getEmpty() {
		return "";
	}

	@Override
	public StringModel createInstance() {
		return new StringModelImpl();
	}

	@Override
	public StringModel createInstance(String value) {
		return new StringModelImpl(value);
	}

	@Override
	public String parseValueFromString(String string) {
		// The input is returned unchanged; a null argument gives null.
		return string;
	}

}
