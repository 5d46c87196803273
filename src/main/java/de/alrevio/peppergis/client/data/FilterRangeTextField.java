/*
 * A from–to range filter made of two formatted text fields separated by a dash, both created and
 * configured by an IntervalLimitRegulator. Value listeners on each field first call the
 * regulator's adjustLimits. When the other bound is empty or out of order, they call the
 * directional adjustment. When a bound is cleared and null bounds are not allowed, they clear the
 * other bound. Document listeners reset a blanked field to null on the event thread. getValue
 * commits the focused field and lets the regulator pack both bounds into a Tupel.
 */
package de.alrevio.peppergis.client.data;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;

import javax.swing.GroupLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class FilterRangeTextField<C extends Comparable<C>> extends AbstractFilterField {
	private static final long serialVersionUID = -6942868580071665270L;
	JFormattedTextField textFieldFrom;
	JFormattedTextField textFieldTo;
	IntervalLimitRegulator limitRegulator;
	/**
	 * When false, clearing one bound while the other is set also clears the other bound.
	 */
	private boolean withNull;

	@SuppressWarnings("unchecked")
	public FilterRangeTextField(IntervalLimitRegulator limitRegulator, boolean withNull) {
		super(null);
		this.withNull = withNull;
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);

		// One call per bound; the two bounds must be distinct components for the layout and the
		// listeners below.
		textFieldFrom = limitRegulator.getFormattedTextField();
		textFieldTo = limitRegulator.getFormattedTextField();
		textFieldFrom.setColumns(7);
		textFieldTo.setColumns(7);

		textFieldFrom.addPropertyChangeListener("value", new FromFieldListener());
		textFieldTo.addPropertyChangeListener("value", new ToFieldListener());
		textFieldFrom.getDocument().addDocumentListener(new FromFieldDocumentListener());
		textFieldTo.getDocument().addDocumentListener(new ToFieldDocumentListener());

		this.limitRegulator = limitRegulator;
		// A factory from the regulator replaces the formatter built from getFormat. When the
		// regulator returns null, the fields keep that format.
		if (this.limitRegulator.getFormatterFactory() != null) {
			textFieldFrom.setFormatterFactory(this.limitRegulator.getFormatterFactory());
			textFieldTo.setFormatterFactory(this.limitRegulator.getFormatterFactory());
		}
		JLabel dash = new JLabel(" - ");

		layout.setHorizontalGroup(
				layout.createSequentialGroup().addComponent(textFieldFrom).addComponent(dash).addComponent(textFieldTo));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(textFieldFrom, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(dash).addComponent(textFieldTo, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
						GroupLayout.PREFERRED_SIZE));
	}

	@Override
	public String getText() {
		commitEdit();

		// Both blank gives "", otherwise the raw texts are joined with " - ". For example, "5" and
		// "" give "5 - ".
		return StringUtil.isBlank(textFieldFrom.getText()) && StringUtil.isBlank(textFieldTo.getText()) ? ""
				: (textFieldFrom.getText() + " - " + textFieldTo.getText());
	}

	/**
	 * Only the focused field can hold uncommitted typing. A field whose text does not parse keeps
	 * its last committed value.
	 */
	private void commitEdit() {
		try {
			if (textFieldFrom.hasFocus()) {
				textFieldFrom.commitEdit();
			}
			if (textFieldTo.hasFocus()) {
				textFieldTo.commitEdit();
			}
		} catch (ParseException e) {
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getValue() {
		// Each getter commits again. The regulator decides how the pair is built; by default it is
		// a plain Tupel of from and to.
		return limitRegulator.getTupel(getFromValue(), getToValue());
	}

	@SuppressWarnings("unchecked")
	private C getFromValue() {
		commitEdit();
		return (C) (textFieldFrom.getValue() == null ? null : textFieldFrom.getValue());
	}

	@SuppressWarnings("unchecked")
	private C getToValue() {
		commitEdit();
		return (C) (getTextFieldTo().getValue() == null ? null : textFieldTo.getValue());
	}

	public JFormattedTextField getTextFieldFrom() {
		return textFieldFrom;
	}

	public JFormattedTextField getTextFieldTo() {
		return textFieldTo;
	}

	private void adjustLimits() {
		limitRegulator.adjustLimits(textFieldFrom, textFieldTo);
	}

	private void adjustLowerLimit() {
		limitRegulator.adjustLowerLimit(textFieldFrom, textFieldTo);
	}

	private void adjustUpperLimit() {
		limitRegulator.adjustUpperLimit(textFieldFrom, textFieldTo);
	}

	private class FromFieldListener implements PropertyChangeListener {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			adjustLimits();

			// The upper bound is adjusted when it is empty or below the lower bound. With the
			// default regulator, from 10 and to 5 sets to to 10. The resulting ToFieldListener
			// call then finds the pair ordered and does nothing more.
			if (getTextFieldTo().getValue() == null || getTextFieldFrom().getValue() != null &&
					((Comparable) getTextFieldTo().getValue()).compareTo((Comparable) getTextFieldFrom().getValue()) < 0) {
				adjustUpperLimit();
			} else if (evt.getNewValue() == null && !withNull) {
				getTextFieldTo().setValue(null);
			}
		}
	}

	private class ToFieldListener implements PropertyChangeListener {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			adjustLimits();

			// Mirror of FromFieldListener. With the default regulator, to 3 and from 8 sets from
			// to 3, and an empty from takes the upper value.
			if (getTextFieldFrom().getValue() == null || getTextFieldTo().getValue() != null &&
					((Comparable) getTextFieldFrom().getValue()).compareTo((Comparable) getTextFieldTo().getValue()) > 0) {
				adjustLowerLimit();
			} else if (evt.getNewValue() == null && !withNull) {
				getTextFieldFrom().setValue(null);
			}
		}
	}

	private abstract class FieldDocumentListener implements DocumentListener {
		@Override
		public void insertUpdate(DocumentEvent e) {
			scheduleFocusLostBehaviour();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			scheduleFocusLostBehaviour();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			scheduleFocusLostBehaviour();
		}

		private void scheduleFocusLostBehaviour() {
			// Deferred because setValue rewrites the document text, which is not allowed inside a
			// document notification.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setFocusLostBehaviour();
				}
			});
		}

		abstract void setFocusLostBehaviour();
	}

	private class FromFieldDocumentListener extends FieldDocumentListener {
		@Override
		void setFocusLostBehaviour() {
			// A field emptied by the user may otherwise keep its last committed value. Setting
			// null here also fires the value listeners, which may clear or adjust the other bound.
			if (getTextFieldFrom().getValue() != null && StringUtil.isBlank(getTextFieldFrom().getText())) {
				getTextFieldFrom().setValue(null);
			}
		}
	}

	private class ToFieldDocumentListener extends FieldDocumentListener {
		@Override
		void setFocusLostBehaviour() {
			if (getTextFieldTo().getValue() != null && StringUtil.isBlank(getTextFieldTo().getText())) {
				getTextFieldTo().setValue(null);
			}
		}
	}

	@Override
	public void clear() {
		// Only the texts are emptied; the values become null through the deferred
		// document-listener reset.
		textFieldFrom.setText("");
		textFieldTo.setText("");
	}

	@Override
	public void addValueChangeListener(PropertyChangeListener listener) {
		// The same listener goes on both fields, so it hears changes to either bound, including
		// changes the limit listeners make to the other bound.
		textFieldFrom.addPropertyChangeListener("value", listener);
		textFieldTo.addPropertyChangeListener("value", listener);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setValue(Object value) {
		// element1 is the lower bound and element2 the upper. Setting the lower bound first may
		// adjust the upper one, which the second call then overwrites. A null argument fails on
		// getElement1.
		Tupel<C, C> tupel = (Tupel<C, C>) value;
		textFieldFrom.setValue(tupel.getElement1());
		textFieldTo.setValue(tupel.getElement2());
	}

	@Override
	public void setEditable(boolean b) {
		textFieldFrom.setEditable(b);
		textFieldTo.setEditable(b);
	}

}
