/*
 * Gives an interval filter date-based limits that snap to whole days: the lower limit moves to the
 * start of its day and the upper limit to the end. Every incoming value first goes through toDate,
 * which parses the value's text with the shared pattern and falls back to a cast. The formatter
 * factory picks a formatter from the field's current value and focus, so one field switches
 * between date display, masked entry and plain text. getTupel packs both converted ends, together
 * with the pattern, into a DateIntervalTupel.
 */
package de.alrevio.peppergis.client.data;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.data.DateIntervalTupel;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.MaskFormatter;

import org.ralsarix.util.datatypes.Tupel;

public class IntervalLimitRegulatorDate extends IntervalLimitRegulator {
	private static final long serialVersionUID = -7542564656000105308L;
	private static final String format = FormUtil.DATEFORMAT;
	private static final String placeholder = ModelEnviroment.getMessageResolver().resolveMessage("messages.format.dateMask");

	@Override
	public void adjustLimits(JFormattedTextField lower, JFormattedTextField upper) {
		// A null field is left empty rather than filled, so only limits the user already set are
		// normalised.
		if (lower.getValue() != null)
			lower.setValue(getStartOfDay(lower.getValue()));
		if (upper.getValue() != null)
			upper.setValue(getEndOfDay(upper.getValue()));

	}

	@Override
	public void adjustLowerLimit(JFormattedTextField lower, JFormattedTextField upper) {
		// The lower field takes the day of the upper value, moved to its start by TimeUtil;
		// nothing changes while the upper field is empty.
		if (upper.getValue() != null)
			lower.setValue(getStartOfDay(upper.getValue()));

	}

	@Override
	public void adjustUpperLimit(JFormattedTextField lower, JFormattedTextField upper) {
		if (lower.getValue() != null)
			upper.setValue(getEndOfDay(lower.getValue()));

	}

	@Override
	public Format getFormat() {
		return getDateFormat();
	}

	/**
	 * A fresh instance on each call means no SimpleDateFormat, which is not thread-safe, is ever
	 * shared between callers.
	 */
	private SimpleDateFormat getDateFormat() {
		return new SimpleDateFormat(format);
	}

	@Override
	public JFormattedTextField getFormattedTextField() {
		return new JFormattedTextField(getFormat()) {
			private static final long serialVersionUID = 326330560013118649L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);

				// The placeholder appears only while the field is empty and unfocused, so it never
				// overlaps typed text; its baseline sits at the top inset plus the font's maximum
				// ascent.
				if (getValue() == null && !hasFocus()) {
					Graphics2D g2d = ((Graphics2D) g);
					g2d.setColor(getDisabledTextColor());
					g2d.drawString(placeholder, getInsets().left, g2d.getFontMetrics().getMaxAscent() + getInsets().top);
				}
			}
		};
	}

	@Override
	public JFormattedTextField.AbstractFormatterFactory getFormatterFactory() {
		return new JFormattedTextField.AbstractFormatterFactory() {

			@Override
			public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {

				// A Date value gets a date formatter. A focused field without a date gets the
				// mask, where each * accepts any character in a two-two-four layout separated by
				// dots. Anything else falls back to a default formatter.
				if (tf.getValue() instanceof Date) {
					return new DateFormatter(getDateFormat());
				} else if (tf.hasFocus()) {
					MaskFormatter formatter;
					try {
						formatter = new MaskFormatter("**.**.****");
					} catch (ParseException e) {
						return null;
					}
					formatter.setPlaceholder(placeholder);
					return formatter;
				} else {
					return new DefaultFormatter();
				}

			}
		};
	}

	@Override
	public <C extends Comparable<C>> Tupel<C, C> getTupel(C element1, C element2) {
		// The result is null only when both ends are missing; a single missing end yields a tuple
		// with a null date on that side.
		if (element1 == null && element2 == null)
			return null;
		return (Tupel<C, C>) new DateIntervalTupel(toDate(element1), toDate(element2), format);
	}

	private Date toDate(Object o) {
		if (o == null)
			return null;
		// Text that parses with the pattern becomes a Date; otherwise the cast lets a Date pass
		// through, and any other type yields null.
		try {
			return getDateFormat().parse(o.toString());
		} catch (ParseException e) {
			try {
				return (Date) o;
			} catch (ClassCastException ex) {
				return null;
			}

		}
	}

	private Date getStartOfDay(Object o) {
		Date date = toDate(o);
		return date == null ? null : TimeUtil.getStartOfDay(date);
	}

	private Date getEndOfDay(Object o) {
		Date date = toDate(o);
		return date == null ? null : TimeUtil.getEndOfDay(date);
	}
}
