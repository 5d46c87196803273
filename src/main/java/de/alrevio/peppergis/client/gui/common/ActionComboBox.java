/*
 * A combo box whose entries are ToggleActions. Choosing an entry runs that action with the combo's
 * action event. The renderer shows each action's NAME value, prefixed with a marker when
 * markChecked is set and the action is selected. It shows an override string instead for actions
 * registered through setSpecialRenderName.
 */
package de.alrevio.peppergis.client.gui.common;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.ralsarix.swing.ToggleAction;

public class ActionComboBox extends JComboBox {
	private static final long serialVersionUID = 72224773323418557L;
	private boolean markChecked;

	private Map<ToggleAction, String> specialRenderingNames;

	public ActionComboBox(Collection<? extends ToggleAction> actions, boolean markChecked) {
		super(new DefaultComboBoxModel());
		this.markChecked = markChecked;
		// Actions are added in the collection's iteration order.
		for (ToggleAction action : actions) {
			DefaultComboBoxModel model = (DefaultComboBoxModel) getModel();
			model.addElement(action);
		}

		addActionListener(new ComboBoxActionListener());
		setRenderer(new ComboBoxActionRenderer());
	}

	private class ComboBoxActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			Object object = getSelectedItem();
			// Selections that are not ToggleActions are ignored.
			if (object instanceof ToggleAction) {
				ToggleAction action = (ToggleAction) object;
				action.actionPerformed(e);
			}
		}
	}

	private class ComboBoxActionRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 4885216776454826048L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Object nValue = value;

			// An override name becomes a String, so the ToggleAction branch below is skipped and
			// the override text is shown exactly as given.
			if (specialRenderingNames != null) {
				String specialName = specialRenderingNames.get(value);
				if (specialName != null) {
					nValue = specialName;
				}
			}

			if (nValue instanceof ToggleAction) {
				ToggleAction action = (ToggleAction) value;

				String string = action.getValue(ToggleAction.NAME).toString();

				// Only when marking is on and the action reports itself selected does the name get
				// the marker and a space in front.
				if (markChecked && action.isSelected()) {
					string = "\u2714 " + string;
				}

				nValue = string;

			}
			return super.getListCellRendererComponent(list, nValue, index, isSelected, cellHasFocus);
		}
	}

	public void setSpecialRenderName(ToggleAction action, String string) {
		// The map is created only on first use; while it is null, no overrides apply.
		if (specialRenderingNames == null) {
			specialRenderingNames = new HashMap<>();
		}
		specialRenderingNames.put(action, string);
	}

}
