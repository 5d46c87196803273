/*
 * A one-spinner date field built on the checkbox panel, with T and S both Date. The spinner steps
 * by one day and is drawn 20% wider than its preferred size.
 */
package de.alrevio.peppergis.client.gui.attribute;

import java.awt.Dimension;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;

public class AttributeDateSpinnerPanel extends
		AbstractAttributeSpinnerPanel<Date, Date> {

	private static final long serialVersionUID = 1423277367786509637L;

	public AttributeDateSpinnerPanel(Date t) {
		super(t, 1);
	}

	@Override
	protected SpinnerModel createSpinnerModel(Date t, int i) {

		// SpinnerDateModel rejects a null start date, so t must not be null. No minimum or maximum
		// bound is set.
		return new SpinnerDateModel(t, null, null, Calendar.DAY_OF_YEAR);
	}

	@Override
	protected void modifySpinner(JSpinner[] spinner, final Date t) {

		super.modifySpinner(spinner, t);

		// Example: a preferred width of 100 becomes 120, with the height unchanged.
		Dimension dim = spinner[0].getPreferredSize();
		spinner[0].setPreferredSize(new Dimension((int) (dim.getWidth() * 1.2),
				dim.height));
	}

	@Override
	protected void setValue(JSpinner[] spinner, Date value) {

		// The date model cannot hold null, so an unset value is shown as the current time while
		// the unticked box marks it as empty.
		if (value == null)
			value = new Date();
		spinner[0].setValue(value);
	}

	@Override
	protected Date getValue(JSpinner[] spinner) {

		try {
			// Commits typed text first so an edit not yet confirmed is included. If the text
			// cannot be parsed, the stack trace is printed and the last valid date is returned.
			spinner[0].commitEdit();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return (Date) spinner[0].getValue();
	}
}
