package de.alrevio.peppergis.type;

public class HousenumberString implements Comparable<HousenumberString> {
	private String string;
	
	public HousenumberString(String string) {
		this.string = string;
	}
	
	/*
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 *
	 * Comparison
	 *   null, null => 0
	 *   null, non-null => -1
	 *   non-null, null => 1
	 *   not number, number => 1
	 *   number, not number => -1
	 *   number, number => numbercompare
	 *   not number, not number => string compare
	 *   
	 */
	@Override
	public int compareTo(HousenumberString o) {
		// The argument itself must not be null; only the wrapped strings may be.
		if(string == null && o.getString() == null) {
			return 0;
		}
		if(string == null) {
			return -1;
		}
		if(o.getString() == null) {
			return 1;
		}
		Integer o1 = getIntegerValue();
		Integer o2 = o.getIntegerValue();
		if(o1 != null && o2 != null) {
			return o1.compareTo(o2);
		}
		if(o1 != null) {
			return -1;
		}
		if(o2 != null) {
			return 1;
		}
		// Both non-numeric: plain string order, so "10a" sorts before "2a".
		return string.compareTo(o.getString());
	}

	/**
	 * Null for text that is not a plain integer, such as "12a", " 12" or null, so such values sort
	 * after all plain numbers.
	 */
	public Integer getIntegerValue() {
		try {
			return Integer.parseInt(string);
		} catch(NumberFormatException e) {
			return null;
		}
	}
	
	public String getString() {
		return string;
	}
	
	@Override
	public String toString() {
		return string;
	}

}
