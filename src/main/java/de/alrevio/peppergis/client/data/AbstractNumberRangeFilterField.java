/*
 * Filter field for an inclusive number range, where a check box switches the filter on and enables
 * two spinners that hold the lower and upper bound. Subclasses supply the spinner model and the
 * default bound through createSpinnerNumberModel and getDefaultValue, and may adjust each spinner
 * in modifySpinner. Listeners added through addValueChangeListener are registered under "value" on
 * both spinners and on the check box. The constructor's own change and action listeners call them
 * directly, and each remembers the last value it reported so that only real changes are passed on.
 * getValue yields a Tupel of the two bounds, or null while the check box is cleared.
 */
package de.alrevio.peppergis.client.data;

import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractNumberRangeFilterField<T extends Number>
		extends AbstractFilterField {

	private static final long serialVersionUID = -995973377139382944L;

	private JSpinner lower;
	private JSpinner upper;
	private JCheckBox active;
	/**
	 * Last check-box state reported to listeners; it starts null, so the first click always fires,
	 * for example from null to TRUE.
	 */
	private Boolean selected;

	public AbstractNumberRangeFilterField() {
		super(null);
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		// createSpinnerNumberModel runs inside this constructor, before subclass fields are
		// assigned, so implementations must not depend on them.
		lower = new JSpinner(createSpinnerNumberModel());
		upper = new JSpinner(createSpinnerNumberModel());
		// Queued on the event thread, so modifySpinner overrides run only after the whole
		// constructor chain has finished and subclass fields are set.
		SwingUtilities.invokeLater(() -> {
			modifySpinner(lower);
			modifySpinner(upper);

		});
		JPanel panel = new JPanel(new SpringLayout());
		WidthUnifier widthUnifier = new WidthUnifier();
		widthUnifier.add(lower);
		widthUnifier.add(upper);
		widthUnifier.unifyWidth();
		active = new JCheckBox();
		panel.add(active);
		panel.add(lower);
		panel.add(new JLabel("-"));
		panel.add(upper);
		// Spinners start disabled to match the unchecked box.
		this.lower.setEnabled(false);
		this.upper.setEnabled(false);
		SpringUtilities.makeCompactGrid(panel, 1, 4, 2, 2, 2, 2);

		// forward spinner value changes to the "value" property listeners
		lower.addChangeListener(new ChangeListener() {
			// Last lower value passed to listeners; it is null until the first change, so the
			// first event carries null as its old value.
			private T value;

			@Override
			public void stateChanged(ChangeEvent e) {
				@SuppressWarnings("unchecked")
				T cValue = (T) lower.getValue();
				// EqualsBuilder treats two nulls as equal, so a spinner change event that leaves
				// the value equal fires nothing.
				if (!new EqualsBuilder().append(cValue, value).isEquals()) {
					for (PropertyChangeListener pcl : lower
							.getPropertyChangeListeners("value")) {
						pcl.propertyChange(new PropertyChangeEvent(lower,
								"value", value, cValue));
					}
					value = cValue;
				}
			}
		});
		upper.addChangeListener(new ChangeListener() {
			private T value;

			@Override
			public void stateChanged(ChangeEvent e) {
				@SuppressWarnings("unchecked")
				T cValue = (T) upper.getValue();
				if (!new EqualsBuilder().append(cValue, value).isEquals()) {
					for (PropertyChangeListener pcl : upper
							.getPropertyChangeListeners("value")) {
						pcl.propertyChange(new PropertyChangeEvent(upper,
								"value", value, cValue));
					}
					value = cValue;
				}
			}
		});

		layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(
				panel));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(
				panel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
				GroupLayout.PREFERRED_SIZE));

		active.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean selected = active.isSelected();
				lower.setEnabled(selected);
				upper.setEnabled(selected);
			}
		});
		active.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Boolean b = active.isSelected();
				if (!new EqualsBuilder().append(selected, b).isEquals()) {
					for (PropertyChangeListener pcl : active
							.getPropertyChangeListeners("value")) {
						pcl.propertyChange(new PropertyChangeEvent(active,
								"value", selected, b));
					}
					selected = b;
				}
			}
		});

	}

	protected void modifySpinner(JSpinner spinner) {

	}

	protected abstract SpinnerNumberModel createSpinnerNumberModel();

	@Override
	public String getText() {
		@SuppressWarnings("unchecked")
		T lowerValue = (T) lower.getValue();
		@SuppressWarnings("unchecked")
		T upperValue = (T) upper.getValue();
		// For bounds 3 and 7 this gives "3 - 7"; an unchecked box gives the empty string.
		return active.isSelected() ? lowerValue + " - " + upperValue : "";
	}

	@Override
	public Object getValue() {
		return active.isSelected() ? new Tupel<T, T>((T) lower.getValue(),
				(T) upper.getValue()) : null;
	}

	@Override
	public void clear() {
		// setSelected fires no ActionEvent, so the checkbox action listeners above do not run
		// here; the cached state is updated here instead.
		active.setSelected(false);
		selected = Boolean.FALSE;
		// Both spinners return to the subclass default, and their change listeners report this
		// only if the value actually differs.
		lower.setValue(getDefaultValue());
		upper.setValue(getDefaultValue());
	}

	protected abstract T getDefaultValue();

	@Override
	public void addValueChangeListener(PropertyChangeListener listener) {
		lower.addPropertyChangeListener("value", listener);
		upper.addPropertyChangeListener("value", listener);
		active.addPropertyChangeListener("value", listener);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setValue(Object value) {
		Tupel<T, T> tupel = (Tupel<T, T>) value;
		if (tupel == null) {
			// A null value means no filter, so clear unchecks the box and resets both bounds.
			clear();
		} else {
			active.setSelected(true);
			// The spinners follow the check box's enabled state, so a field made read-only by
			// setEditable(false) keeps them disabled.
			lower.setEnabled(active.isEnabled());
			upper.setEnabled(active.isEnabled());
			lower.setValue(tupel.getElement1());
			upper.setValue(tupel.getElement2());
		}
	}

	@Override
	public void setEditable(boolean b) {
		active.setEnabled(b);
		// Spinners are editable only when the field is editable and the filter is checked.
		boolean componentsEnabled = b && active.isSelected();
		lower.setEnabled(componentsEnabled);
		upper.setEnabled(componentsEnabled);
	}

}
