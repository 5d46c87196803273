/*
 * Long spinner whose text shows the value followed by a unit name, with zero represented as null.
 * UnitSpinnerNumberModel reports zero as null and carries the unit. createEditor installs
 * DistanceEditor, whose formatters divide by getFactor for display and multiply by it on parse,
 * plus a separate formatter for the null value.
 */
package de.alrevio.util.swing;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.ralsarix.util.StringUtil;

public class UnitSpinner extends JSpinner {
	private static final long serialVersionUID = 1L;

	public UnitSpinner(String unit, Long value, Long minimum, Long maximum, long stepSize) {
	super(new UnitSpinnerNumberModel(value, minimum, maximum, stepSize, unit));
	}

	@Override
	public void setValue(Object value) {
		// Maps null back to 0L, since the model reports zero as null and a failed parse yields
		// null.
		value = value == null ? 0L : value;
		super.setValue(value);
	}

	@Override
	protected JComponent createEditor(SpinnerModel model) {
		return new DistanceEditor( this, ((UnitSpinnerNumberModel)model).getUnit());
	}

	/**
	 * Ratio between the stored value and the shown number; 1 means the two are equal.
	 */
	protected long getFactor() {
		return 1;
	}

	private class DistanceEditor extends DefaultEditor {
		private static final long serialVersionUID = -58872407575231612L;
		public DistanceEditor(JSpinner spinner, String unit) {
			super(spinner);
			
			DistanceFormatter distanceFormatter = new DistanceFormatter(new DecimalFormat("# " + unit), "");
			DistanceFormatter distanceEditFormatter = new DistanceFormatter(new DecimalFormat("#" ), unit);
			// Used for a null (zero) value: the field is blank while focused so the user can type,
			// and otherwise shows only the unit. Input that cannot be parsed becomes 0L instead of
			// an error.
			NumberFormatter nullFormatter = new NumberFormatter(new DecimalFormat("# " + unit)) {
				private static final long serialVersionUID = 1L;
				@Override
				public String valueToString(Object value) throws ParseException {
					return getTextField().hasFocus() ? "" : unit;
				}
				
				@Override
				public Object stringToValue(String text) throws ParseException {
					try {
						Number number = (Number) super.stringToValue(text + " " + unit);
						return number.longValue() * getFactor();
					} catch (ParseException pe) {
						return 0L;
					}
				}
			};

			getTextField().setEditable(true);
			getTextField().setColumns(4);
			getTextField().setFormatterFactory(
					new DefaultFormatterFactory(distanceFormatter, distanceFormatter, distanceEditFormatter, nullFormatter));
		}
	}

	private class DistanceFormatter extends NumberFormatter {
		private static final long serialVersionUID = 1L;
		private String unit;

		public DistanceFormatter(DecimalFormat decimalFormat, String unit){
			super(decimalFormat);
			this.unit = unit;
		}

		@Override
		public String valueToString(Object value) throws ParseException {
			Number number = (Number) value;
			if (number != null) {
				// Integer division truncates, so with a factor of 1000 a value of 2500 would show
				// as 2.
				number = new Long(number.longValue() / getFactor());
			}
			return super.valueToString(number) + (StringUtil.isBlank(unit) ? "" : " " + unit);
		}

		@Override
		public Object stringToValue(String text) throws ParseException {
			try {
				Number number = (Number) super.stringToValue(text);
				return number.longValue() * getFactor();
			} catch (ParseException pe) {
				return null;
			}
		}
	}
}
