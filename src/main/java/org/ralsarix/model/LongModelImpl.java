/*
 * Long scalar model whose empty value is 0L, with decimal parsing from text.
 */
package org.ralsarix.model;

public class LongModelImpl extends AbstractScalarModel<Long> implements LongModel {

	public LongModelImpl() {
		
	}
	
	public LongModelImpl(Long value) {
		super(value);
	}

	@Override
	protected Long getEmpty() {
		return 0L;
	}

	@Override
	public LongModel createInstance() {
		return new LongModelImpl();
	}

	@Override
	public LongModel createInstance(Long value) {
		return new LongModelImpl(value);
	}

	@Override
	public Long parseValueFromString(String string) {
		// Long.valueOf throws NumberFormatException for non-numeric or out-of-range text, such as
		// "1x".
		return Long.valueOf(string);
	}

	
	
}
