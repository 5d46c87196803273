/*
 * Provides a spinner range filter over integer money amounts that starts at 0, has no bounds and
 * steps by 100. modifySpinner replaces the editor's formatter factory so every conversion between
 * value and text goes through DefaultIntegerMoneyFormat. That format is built fresh from the
 * stored ModelEnviroment on each conversion.
 */
package de.alrevio.peppergis.client.data;

import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class MoneyRangeFilterField extends AbstractNumberRangeFilterField<Integer> {
	private static final long serialVersionUID = -8065680005831791833L;
	private ModelEnviroment modelEnviroment;

	public MoneyRangeFilterField(ModelEnviroment modelEnviroment) {
		this.modelEnviroment = modelEnviroment;
	}

	@Override
	protected SpinnerNumberModel createSpinnerNumberModel() {
		// A null minimum and maximum leave the spinner unbounded in both directions; each arrow
		// press changes the value by 100.
		return new SpinnerNumberModel(getDefaultValue(), null, null, 100);
	}

	@Override
	protected Integer getDefaultValue() {
		return 0;
	}

	@Override
	protected void modifySpinner(JSpinner spinner) {
		super.modifySpinner(spinner);
		final JFormattedTextField f = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
		// The factory ignores its field argument and returns a new formatter each time, so display
		// and parsing no longer use the spinner's default number format.
		f.setFormatterFactory(new JFormattedTextField.AbstractFormatterFactory() {

			@Override
			public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
				return new JFormattedTextField.AbstractFormatter() {
					private static final long serialVersionUID = -1180309830255162225L;

					@Override
					public String valueToString(Object value) throws ParseException {
						return new DefaultIntegerMoneyFormat(modelEnviroment).format(value);
					}

					@Override
					public Object stringToValue(String text) throws ParseException {
						return new DefaultIntegerMoneyFormat(modelEnviroment).parseObject(text);
					}
				};
			}
		});
	}
}
