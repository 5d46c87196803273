/*
 * Lets the user copy an area layer under a new name with a reduction tolerance, asking for the
 * layer, the name and the tolerance in one confirm dialog. Each invocation creates its own
 * ModelEnviroment, which both loads the layer choices and carries out the copy request, and closes
 * it after the dialog and any request.
 */
package de.alrevio.peppergis.area.action;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;

public class CopyAndReduceLayerAction extends AbstractAction {

	private static final long serialVersionUID = 5921478807772123162L;
	/**
	 * Owner window for the confirm dialog, also passed to the ModelEnviroment created on each
	 * invocation.
	 */
	private Window parent;

	public CopyAndReduceLayerAction(Window parent) {
		// The label is resolved once at construction, and the same key is reused as the dialog
		// title.
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.area.action.copyAndReduceLayer"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Define components
		JPanel panel = new JPanel(new SpringLayout());
		// This environment is opened per click, and the combo box and the copy request both use
		// it, so it must stay open until after the call to the area caller.
		ModelEnviroment modelEnviroment = new ModelEnviroment(this.parent);
		final AreaLayerComboBox areaLayerComboBox = new AreaLayerComboBox(
				modelEnviroment, false, AreaObjectGenInfoDiscriminator.values());
		JTextField newName = new JTextField(20);
		// The model starts at 0 with a minimum of 0, no maximum and a step of 1, so the tolerance
		// is never negative and its value is a Double, which the cast at the call relies on.
		JSpinner tolerance = new JSpinner(new SpinnerNumberModel(0d, 0d, null,
				1d));

		// Build into Panel
		panel.add(areaLayerComboBox);
		// The grid below is declared as 3 rows by 1 column, matching these three unlabelled
		// components in the order layer, name, tolerance.
		panel.add(newName);
		panel.add(tolerance);

		// Building
		SpringUtilities.makeCompactGrid(panel, 3, 1, // rows, cols
				5, 5, // initX, initY
				2, 2); // xPad, yPad

		// Ask
		int choice = JOptionPane.showConfirmDialog(this.parent, panel,
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.area.action.copyAndReduceLayer"),
				JOptionPane.YES_NO_OPTION);

		// Consolidate
		String newNameText = newName.getText();

		// Execute
		if (choice == JOptionPane.YES_OPTION && !StringUtil.isBlank(newNameText)) {
			// Runs only on Yes with a non-blank name, so a name of only spaces skips the copy
			// without any message.
			modelEnviroment.getAllCaller().getAreaCaller()
					.copyAndReduceLayer(areaLayerComboBox.getSelectedItem(),
							newNameText, (Double) tolerance.getValue());
		}

		// Reached on both the cancel path and the execute path.
		modelEnviroment.close();

	}
}
