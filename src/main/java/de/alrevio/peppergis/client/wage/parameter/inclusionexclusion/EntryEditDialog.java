/*
 * Modal dialog that edits one day cell of the inclusion/exclusion table: a checkbox says whether
 * the cell holds a rule, and a boolean combo box picks the attribute value the rule matches. The
 * constructor builds the widgets, loads them from the given entry, then sizes and places the
 * window. OK turns the widget state back into an entry and hands it to the subclass through doOk,
 * while Cancel only closes the dialog. A listener on the checkbox keeps the combo box disabled
 * whenever the checkbox is cleared.
 */
package de.alrevio.peppergis.client.wage.parameter.inclusionexclusion;

import de.alrevio.peppergis.client.gui.common.BooleanComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.type.ParcelBlockType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

/**
 * 
 * Dialog for editing a WageParameterInclusionExclusionTableEntry.
 *  
 *
 */
public abstract class EntryEditDialog extends JDialog {

	private static final long serialVersionUID = 9083689839118757914L;

	/**
	 * Checkbox if the Entry is active or not.
	 */
	private JCheckBox active;
	
	/**
	 * Combo box choosing the value the entry should match. 
	 */
	private BooleanComboBox booleanComboBox;

	/**
	 * @param parcelAttributeValueDescriptor descriptor to describe the attribute to match the wage-inclusion/wage-exclusion entry
	 * @param weekDay the weekDay this wage-inclusion/wage-exclusion entry should match.
	 * @param parcelBlockType is this a wage-inclusion or a wage-exclusion
	 */
	public EntryEditDialog(Window parent, WageParameterInclusionExclusionTableEntry wageParameterInclusionExclusionTableEntry,
			ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptor, WeekDay weekDay,
			ParcelBlockType parcelBlockType) {
		// The title has to come from a static helper because nothing else may run before super;
		// the same text is built again for the label inside the dialog.
		super(parent, createTitle(wageParameterInclusionExclusionTableEntry, parcelAttributeValueDescriptor, weekDay, parcelBlockType),
				Dialog.ModalityType.APPLICATION_MODAL);
		buildLayout(createTitle(wageParameterInclusionExclusionTableEntry, parcelAttributeValueDescriptor, weekDay, parcelBlockType));
		// fillValues must follow buildLayout, which creates the two widgets it writes to; pack
		// then sizes the window to the finished content before it is placed relative to the
		// parent.
		fillValues(wageParameterInclusionExclusionTableEntry);
		pack();
		setResizable(false);
		SwingUtils.centerDialog(this, parent);
	}

	/**
	 * The combo box only receives the entry's value when the entry is active, and stays disabled
	 * otherwise so an inactive cell cannot be given a value.
	 */
	private void fillValues(WageParameterInclusionExclusionTableEntry wageParameterInclusionExclusionTableEntry) {
		boolean active = wageParameterInclusionExclusionTableEntry.isActive();
		this.active.setSelected(active);
		if (active) {
			booleanComboBox.setSelectedValue(wageParameterInclusionExclusionTableEntry.getValue());
		}
		booleanComboBox.setEnabled(active);
	}

	private void buildLayout(String title) {
		getContentPane().setLayout(new BorderLayout());

		JPanel topPanel = new JPanel(new SpringLayout());

		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.add(new JLabel(title), BorderLayout.WEST);
		topPanel.add(titlePanel);

		JPanel widgetPanel = new JPanel(new SpringLayout());

		active = new JCheckBox();
		widgetPanel.add(active);
		booleanComboBox = new BooleanComboBox(true);
		widgetPanel.add(booleanComboBox);
		// One row of two cells puts the checkbox to the left of the combo box; the outer grid
		// below stacks the title row over this row.
		SpringUtilities.makeCompactGrid(widgetPanel, 1, 2, 5, 5, 5, 5);
		topPanel.add(widgetPanel);
		SpringUtilities.makeCompactGrid(topPanel, 2, 1, 1, 1, 1, 10);

		getContentPane().add(topPanel, BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel(new BorderLayout());
		JPanel buttonPanel = new JPanel(new FlowLayout());

		// Cancel closes the dialog without calling doOk, so the caller's data stays as it was.
		buttonPanel.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.cancel")) {
			private static final long serialVersionUID = 2897515291967845407L;

			@Override
			public void actionPerformed(ActionEvent e) {
				EntryEditDialog.this.dispose();
			}
		}));

		buttonPanel.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
			"messages.default.ok")) {
			private static final long serialVersionUID = 5341351719237285928L;

			@Override
			public void actionPerformed(ActionEvent e) {
				EntryEditDialog.this.dispose();
				WageParameterInclusionExclusionTableEntry wageParameterInclusionExclusionTableEntry;
				// An unchecked box yields the shared INACTIVE entry rather than a fresh one,
				// whatever the combo box shows; a checked box wraps the combo box's selected
				// value.
				if (active.isSelected()) {
					wageParameterInclusionExclusionTableEntry = new WageParameterInclusionExclusionTableEntry(
							booleanComboBox.getSelectedValue());
				} else {
					wageParameterInclusionExclusionTableEntry = WageParameterInclusionExclusionTableEntry.INACTIVE;
				}
				doOk(wageParameterInclusionExclusionTableEntry);
			}
		}));

		bottomPanel.add(buttonPanel, BorderLayout.EAST);

		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		// Clearing the checkbox also resets the combo box to its first item before disabling it,
		// so checking it again starts from that item rather than from the last choice.
		ActionListener actionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (active.isSelected()) {
					booleanComboBox.setEnabled(true);
				} else {
					booleanComboBox.setSelectedIndex(0);
					booleanComboBox.setEnabled(false);
				}
			}
		};
		active.addActionListener(actionListener);
	}

	private static String createTitle(WageParameterInclusionExclusionTableEntry wageParameterInclusionExclusionTableEntry,
			ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptor, WeekDay weekDay,
			ParcelBlockType parcelBlockType) {
		// The title message gets three arguments: the localized block type, the descriptor's name
		// and the localized week day.
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.inclusionExclusion.edit.dialog.title",
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(parcelBlockType),
				parcelAttributeValueDescriptor.getName(),
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(weekDay));
	}

	/**
	 * Called after the dialog has closed, with the entry built from the widgets; the subclass
	 * decides where it goes, and the pane writes it back into the clicked table cell.
	 */
	public abstract void doOk(WageParameterInclusionExclusionTableEntry wageParameterInclusionExclusionTableEntry);
}
