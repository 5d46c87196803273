/*
 * Filter field for a yes/no attribute, using three radio buttons in one group: yes, no and a
 * no-constraint choice. getValue maps them to TRUE, FALSE and null, and setValue maps back the
 * same way. Value listeners are called from the buttons' action events. User clicks raise these
 * events but setSelected calls do not, so setValue and clear change the selection without
 * notifying anyone.
 */
package de.alrevio.peppergis.client.data;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.message.MessageResolver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JRadioButton;

public class BooleanFilterField extends AbstractFilterField {
	private static final long serialVersionUID = 1L;
	private JRadioButton bTrue;
	private JRadioButton bFalse;
	private JRadioButton noConstraint;

	public BooleanFilterField() {
		super(null);
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		MessageResolver res = ModelEnviroment.getMessageResolver();
		bTrue = new JRadioButton(res.resolveMessage("messages.default.yes"));
		bFalse = new JRadioButton(res.resolveMessage("messages.default.no"));
		noConstraint = new JRadioButton(
				res.resolveMessage("messages.default.all"));
		ButtonGroup group = new ButtonGroup();
		group.add(bTrue);
		group.add(bFalse);
		group.add(noConstraint);
		// Selects the no-constraint button, so from the start one button of the group is selected.
		clear();
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addComponent(bTrue).addComponent(bFalse)
				.addComponent(noConstraint));
		layout.setVerticalGroup(layout
				.createParallelGroup()
				.addComponent(bTrue, GroupLayout.PREFERRED_SIZE,
						GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(bFalse).addComponent(noConstraint));
	}

	@Override
	public String getText() {
		MessageResolver res = ModelEnviroment.getMessageResolver();
		if (bTrue.isSelected()) {
			return res.resolveMessage("messages.default.true");
		} else if (this.bFalse.isSelected()) {
			return res.resolveMessage("messages.default.false");
		} else {
			// No constraint contributes no text.
			return "";
		}
	}

	@Override
	public Object getValue() {
		if (bTrue.isSelected()) {
			return new Boolean(true);
		} else if (this.bFalse.isSelected()) {
			return new Boolean(false);
		} else {
			return null;
		}
	}

	@Override
	public void clear() {
		noConstraint.setSelected(true);

	}

	@Override
	public void addValueChangeListener(final PropertyChangeListener listener) {
		ActionListener forward = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The old value is always null, and the new value is read after the click, for
				// example TRUE after clicking yes.
				listener.propertyChange(
						new PropertyChangeEvent(BooleanFilterField.this, "value", null, getValue()));
			}
		};
		bTrue.addActionListener(forward);
		bFalse.addActionListener(forward);
		noConstraint.addActionListener(forward);
	}

	@Override
	public void setValue(Object value) {
		// The cast fails for any non-Boolean value; null means no constraint.
		Boolean b = (Boolean) value;
		if (b == null) {
			noConstraint.setSelected(true);
		} else if (b) {
			bTrue.setSelected(true);
		} else {
			bFalse.setSelected(true);
		}

	}

	@Override
	public void setEditable(boolean b) {
		// All three buttons are switched together, so a read-only field also blocks a return to no
		// constraint.
		bTrue.setEnabled(b);
		bFalse.setEnabled(b);
		noConstraint.setEnabled(b);

	}
}
