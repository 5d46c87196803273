/*
 * Integer spinner whose text field shows values zero-padded to a fixed width, e.g. 7 with padding
 * 2 as "07".
 */
package de.alrevio.util.swing;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.apache.commons.lang.StringUtils;

public class PaddingNumberSpinner extends JSpinner {
	private static final long serialVersionUID = 6449402017338464280L;
	
	public PaddingNumberSpinner(int init, Integer lowest, Integer highest, int step, final int padding) {
		super(new SpinnerNumberModel(Integer.valueOf(init), lowest, highest, Integer.valueOf(step)));
		setEditor(new NumberEditor(this, padding));
	}
	
	public static class NumberEditor extends DefaultEditor {
		private static final long serialVersionUID = 8104793436568462062L;
		public NumberEditor(JSpinner spinner, final int padding) {
			super(spinner);
			
			JFormattedTextField ftf = getTextField();
			ftf.setEditable(true);
			// A new formatter is returned for each request, with padding captured from the
			// constructor. A value longer than padding is shown unchanged, e.g. 123 with padding 2
			// stays "123".
			ftf.setFormatterFactory(new JFormattedTextField.AbstractFormatterFactory() {
				@Override
				public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
					return new JFormattedTextField.AbstractFormatter() {
						private static final long serialVersionUID = -3220210096480548561L;

						@Override
						public String valueToString(Object value) throws ParseException {
							Integer integer = (Integer) value;
							String text = integer.toString();
							return StringUtils.leftPad(text, padding, '0');
						}

						@Override
						public Object stringToValue(String text) throws ParseException {
							try {
								return Integer.valueOf(text);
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
