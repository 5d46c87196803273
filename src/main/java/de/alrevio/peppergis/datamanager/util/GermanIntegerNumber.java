/*
 * Wraps a nullable Double so it can be shown as a whole number through the GUI's shared number
 * format while still sorting by the exact value. A null value shows as an empty string and sorts
 * before any number.
 */
package de.alrevio.peppergis.datamanager.util;

import de.alrevio.peppergis.datamanager.gui.DataManagerGui;

public class GermanIntegerNumber implements Comparable<GermanIntegerNumber> {
	private Double number;

	public GermanIntegerNumber(Double number) {
		setNumber(number);
	}

	@Override
	public String toString() {
		// The cast cuts toward zero before formatting, so 3.9 shows as 3 and -2.7 as -2, while
		// compareTo still uses the full Double.
		return number == null ? "" : DataManagerGui.numberFormat.format((int) number
				.doubleValue());
	}

	@Override
	public int compareTo(GermanIntegerNumber o) {
		if (number == null) {
			return o.getNumber() == null ? 0 : -1;
		} else {
			return o.getNumber() == null ? 1 : getNumber().compareTo(
					o.getNumber());
		}
	}

	public Double getNumber() {
		return number;
	}

	public void setNumber(Double number) {
		this.number = number;
	}
}
