/*
 * Spinner for a double value shown with a comma as decimal separator and a fixed number of decimal
 * digits, backed by PercentageSpinnerModel for stepping and bounds. The value is displayed as
 * stored, not multiplied by 100.
 */
package de.alrevio.util.swing;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.StringUtil;

public class PercentageSpinner extends JSpinner {
	private static final long serialVersionUID = 6449402017338464280L;

	/**
	 * @param decs decimal digits after the comma
	 */
	public PercentageSpinner(double init, Double lowest, Double highest, double step, final int decs) {
		super(new PercentageSpinnerModel(init, lowest, highest, step));
		setEditor(new PercentageEditor(this, decs));
	}
	
	/**
	 * Editor showing the value with a fixed number of decimal digits and a comma as separator.
	 */
	public static class PercentageEditor extends DefaultEditor {
		private static final long serialVersionUID = 8104793436568462062L;
		public PercentageEditor(JSpinner spinner, final int decs) {
			super(spinner);
			
			JFormattedTextField ftf = getTextField();
			ftf.setHorizontalAlignment(SwingConstants.RIGHT);
			ftf.setEditable(true);
			ftf.setFormatterFactory(new JFormattedTextField.AbstractFormatterFactory() {
				@Override
				public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
					return new JFormattedTextField.AbstractFormatter() {
						private static final long serialVersionUID = -3220210096480548561L;

						@Override
						public String valueToString(Object value) throws ParseException {
							Double dValue = (Double) value;
							String text;
							if (dValue == 0) {
								text = "0,"+StringUtil.multiply("0", decs);
							} else {
								// Scales the value to a whole count of the smallest shown unit,
								// rounds it, then splits it. With decs 2, 12.345 becomes 1234.5,
								// rounds to 1235 and splits into whole 12 and decimals 35, shown
								// as "12,35".
								double pow = Math.pow(10, decs);
								dValue *= pow;
								
								long l = Math.round(dValue);
								long lPow = Math.round(pow);
								long whole = Math.abs(l) / lPow;
								long decimals = Math.abs(l) % lPow;
								// The sign comes from the rounded value and the digits from its
								// absolute value, so -0.05 with decs 2 shows "-0,05" and keeps its
								// minus sign despite a zero whole part.
								text = (l < 0 ? "-" : "") + whole + "," + StringUtils.leftPad(Long.toString(decimals), decs, '0');
							}
							return text;
						}
						@Override
						public Object stringToValue(String text) throws ParseException {
							try {
								// Only a comma is accepted as separator: "12,5" parses to 12.5,
								// while "12.5" is rejected.
								if (text.contains(".")) {
									throw new Exception();
								}
								return Double.valueOf(text.replace(',', '.'));
							} catch (Exception ex) {
								throw new ParseException(text, 0);
							}
						}
					};
				}
			});
		}
	}
}
