/*
 * Boolean filter shown as a single check box. User clicks become value property change events,
 * sent to the check box's own value listeners. This happens only when the new state differs from
 * the cached one, or when nothing is cached yet. clear resets both the box and the cache.
 */
package de.alrevio.peppergis.client.data;

import de.alrevio.util.common.PrimitiveUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;

public class FilterBooleanField extends AbstractFilterField {

	private static final long serialVersionUID = 2350992597019997464L;

	private JCheckBox checkBox;

	/**
	 * Last state passed to listeners; null until the first click or clear.
	 */
	private Boolean selected;

	public FilterBooleanField() {
		super(null);

		final GroupLayout layout = new GroupLayout(this);
		setLayout(layout);

		checkBox = new JCheckBox();
		checkBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				final boolean cSelected = checkBox.isSelected();
				// The negation binds first, so this tests that the cached state differs from the
				// box. With nothing cached, the first click always notifies.
				if (selected == null || 
						(!selected == cSelected)) {

					for(final PropertyChangeListener pcl : checkBox.getPropertyChangeListeners("value")) {
						// The event source is the check box, not this field.
						pcl.propertyChange(new PropertyChangeEvent(checkBox, "value", selected, cSelected));
					}
					selected = cSelected;
				}
			}
		});
		layout.setHorizontalGroup(layout.createSequentialGroup().
				addComponent(checkBox)
				);

		layout.setVerticalGroup(layout.createSequentialGroup().
				addComponent(checkBox, GroupLayout.PREFERRED_SIZE,
						GroupLayout.PREFERRED_SIZE,
						GroupLayout.PREFERRED_SIZE)

				);

	}

	@Override
	public String getText() {
		// Yields "true" or "false", matching getValue.
		return Boolean.valueOf(checkBox.isSelected()).toString();
	}


	@Override
	public Object getValue() {
		return checkBox.isSelected();
	}

	@Override
	public void clear() {
		// A programmatic setSelected does not fire actionPerformed, so value listeners are not
		// told; the cached state is updated here instead.
		checkBox.setSelected(false);
		selected = Boolean.FALSE;
	}

	@Override
	public void addValueChangeListener(final PropertyChangeListener listener) {
		checkBox.addPropertyChangeListener("value", listener);
	}

	@Override
	public void setValue(Object value) {
		final Boolean selected = (Boolean) value;
		// Null becomes unchecked. The cached state is not updated, and no listeners are told.
		checkBox.setSelected(PrimitiveUtil.nullToFalse(selected));
	}


	public void addActionListener(final ActionListener actionListener) {
		checkBox.addActionListener(actionListener);
	}

	@Override
	public void setEditable(boolean b) {
		// Enables or disables the box, so a non-editable filter cannot be clicked.
		checkBox.setEnabled(b);
	}


}
