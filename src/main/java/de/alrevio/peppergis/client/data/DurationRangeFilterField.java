/*
 * Duration range filter made of two formatted text fields, each holding a number of seconds. The
 * field and panel pairs are built only while init is false, so any call from the superclass
 * constructor creates them, and later calls return what already exists. One shared document
 * listener reads both bounds on every edit. When either bound differs from the cached pair, it
 * notifies the value listeners of both fields with the old and new pairs, then updates the cache.
 */
package de.alrevio.peppergis.client.data;

import de.alrevio.util.swing.DurationFormat;
import de.alrevio.util.swing.SpringUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class DurationRangeFilterField extends 
	AbstractTimeRangeFilterField<Integer, Tripel<Boolean, Boolean, Boolean>> {

	private static final long serialVersionUID = -2718906997866135571L;
	
	/**
	 * Like the other component fields, these have no initializer, so values assigned during the
	 * superclass constructor are kept.
	 */
	private JFormattedTextField lower;
	private JPanel lowerPanel;
	private JFormattedTextField upper;
	private JPanel upperPanel;
	
	/**
	 * False while the superclass constructor runs and true once this constructor's body has run.
	 * After that, the component getters build nothing.
	 */
	private boolean init = false;
	
	/**
	 * Last bounds passed to listeners. They start null, so the first edit always notifies.
	 */
	private Integer lowerValue;
	private Integer upperValue;

	public DurationRangeFilterField(final boolean hours, 
			final boolean minutes, final boolean seconds) {
		// The triple holds the hours, minutes and seconds flags and reaches the component getters
		// as their argument.
		super(new Tripel<Boolean, Boolean, Boolean>(hours, minutes, seconds));
		init = true;
	}
	
	@Override
	protected Collection<PropertyChangeListener> getLowerPropertyChangeListeners() {
		return Arrays.asList(lower.getPropertyChangeListeners("value"));
	}

	@Override
	protected Collection<PropertyChangeListener> getUpperPropertyChangeListeners() {
		return Arrays.asList(upper.getPropertyChangeListeners("value"));
	}

	@Override
	protected Integer getLowerValue() {
		final Integer seconds = (Integer)lower.getValue();
		// An empty field counts as 0 seconds, so the bounds are never null.
		return seconds == null ? 0 : seconds;
	}

	@Override
	protected Integer getUpperValue() {
		final Integer seconds = (Integer)upper.getValue();
		return seconds == null ? 0 : seconds;
	}

	private Format getFormat(final Tripel<Boolean, Boolean, Boolean> tripel) {
		// Only the seconds flag of the triple is passed to DurationFormat; the hours and minutes
		// flags are not read here.
		return new DurationFormat(tripel.getElement3(), false);
	}

	@Override
	protected JComponent getUpperComponent(final Tripel<Boolean, Boolean, Boolean> tripel) {
		if (!init) {
			// The listener is shared by both fields, and whichever getter runs first creates it.
			if (durationChangeListener == null) {
				durationChangeListener = new DurationChangeListener();
			}
			upperPanel = new JPanel(new SpringLayout());
			upper = new JFormattedTextField(getFormat(tripel));
			upper.setValue(0);
			upper.getDocument().addDocumentListener(durationChangeListener );
			upperPanel.add(upper);
			// A one-cell grid with a two-pixel offset and two-pixel padding around the field.
			SpringUtilities.makeCompactGrid(upperPanel,
					1, 1,        //rows, cols
					2, 2,        //initX, initY
					2, 2);
		}
		return upperPanel;
	}

	@Override
	protected JComponent getLowerComponent(final Tripel<Boolean, Boolean, Boolean> tripel) {
		if (!init) {
			if (durationChangeListener == null) {
				durationChangeListener = new DurationChangeListener();
			}
			lowerPanel = new JPanel(new SpringLayout());
			lower = new JFormattedTextField(getFormat(tripel));
			lower.setValue(0);
			lower.getDocument().addDocumentListener(durationChangeListener );
			lowerPanel.add(lower);
			SpringUtilities.makeCompactGrid(lowerPanel,
					1, 1,        //rows, cols
					2, 2,        //initX, initY
					2, 2);
		}
		return lowerPanel;
	}

	/**
	 * Has no initializer, so a listener assigned during the superclass constructor is not
	 * overwritten afterwards.
	 */
	private DurationChangeListener durationChangeListener;
	
	private class DurationChangeListener implements DocumentListener {

		@Override
		public void insertUpdate(DocumentEvent e) {
			changed();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			changed();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			changed();
		}

		private void changed() {
			final Integer cLowerValue = getLowerValue();
			final Integer cUpperValue = getUpperValue();
			// Compares both bounds at once, so an edit that leaves both values unchanged fires
			// nothing.
			if (!new EqualsBuilder().append(lowerValue, cLowerValue)
					.append(upperValue, cUpperValue).isEquals()) {
				// Value has changed
				final List<PropertyChangeListener> propertyChangeListeners = 
						new LinkedList<PropertyChangeListener>();
				propertyChangeListeners.addAll(Arrays.asList(lower.getPropertyChangeListeners("value")));
				propertyChangeListeners.addAll(Arrays.asList(upper.getPropertyChangeListeners("value")));
				for(final PropertyChangeListener l : propertyChangeListeners) {
					l.propertyChange(new PropertyChangeEvent(DurationRangeFilterField.this,
							"value", 
							new Tupel<Integer, Integer>(lowerValue, upperValue), 
							new Tupel<Integer, Integer>(cLowerValue, cUpperValue)));
				}

				lowerValue = cLowerValue;
				upperValue = cUpperValue;

			}
		}
	};


	@Override
	public void clear() {
		super.clear();
		// Resets both bounds to 0 seconds and makes them read-only after the inherited clear.
		lower.setValue(0);
		upper.setValue(0);
		lower.setEditable(false);
		upper.setEditable(false);
	}

	@Override
	public void addValueChangeListener(final PropertyChangeListener listener) {
		lower.addPropertyChangeListener("value", listener);
		upper.addPropertyChangeListener("value", listener);
	}


	/**
	 * Uses editability rather than the enabled state for both fields.
	 */
	@Override
	protected void setComponentsEnabled(boolean b) {
		upper.setEditable(b);
		lower.setEditable(b);
	}


	@Override
	protected void setUpperValue(Integer totalSeconds) {
		upper.setValue(totalSeconds);
	}


	@Override
	protected void setLowerValue(Integer totalSeconds) {
		lower.setValue(totalSeconds);
	}

	@Override
	public void setValue(Object value) {
		super.setValue(value);
		
		// A null value makes both fields read-only; any other value makes them editable.
		setComponentsEnabled(value != null);
	}

}
