/*
 * Supplies the formatted text fields of a range filter and the rules that keep its two bounds
 * consistent. By default adjustLimits does nothing, while adjustLowerLimit copies the upper value
 * into the lower field and adjustUpperLimit does the reverse, each only when the source value is
 * set. Subclasses provide the Format and may override the formatter factory, the adjustments and
 * how the bound pair is built.
 */
package de.alrevio.peppergis.client.data;

import java.io.Serializable;
import java.text.Format;

import javax.swing.JFormattedTextField;

import org.ralsarix.util.datatypes.Tupel;

public abstract class IntervalLimitRegulator implements Serializable {

	private static final long serialVersionUID = 1269532824713802258L;

	/**
	 * Hook called on every bound change before the directional adjustment; empty by default.
	 */
	public void adjustLimits(JFormattedTextField lower, JFormattedTextField upper) {
	}

	/**
	 * A null upper bound leaves the lower one as it is. For example, lower 8 and upper 3 gives
	 * lower 3.
	 */
	public void adjustLowerLimit(JFormattedTextField lower, JFormattedTextField upper) {
		if(upper.getValue()!=null) {
			lower.setValue(upper.getValue());
		}
	}

	public void adjustUpperLimit(JFormattedTextField lower, JFormattedTextField upper) {
		if(lower.getValue()!=null) {
			upper.setValue(lower.getValue());
		}
	}

	public JFormattedTextField getFormattedTextField() {
		return new JFormattedTextField(getFormat());
	}

	public abstract Format getFormat();
	
	public JFormattedTextField.AbstractFormatterFactory getFormatterFactory() {
		return null;
	}

	/**
	 * Element1 is the lower bound and element2 the upper; either may be null.
	 */
	public <C extends Comparable<C>> Tupel<C, C> getTupel(C element1, C element2) {
		return new Tupel<C, C>(element1, element2);
	}

}
