/*
 * Asks for an area layer, a tolerance and a zoom level in a labelled form, then requests reduced
 * geometries for that layer. On Yes, the zoom level is turned into units per pixel as 2^(zoom−1)
 * and sent together with the tolerance to the area caller. A ModelEnviroment is created per
 * invocation, supplies the layer list and the request, and is closed at the end.
 */
package de.alrevio.peppergis.area.action;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

public class CreateReducedGeomsAction extends AbstractAction {

	private static final long serialVersionUID = 5921478807772123162L;
	private Window parent;

	public CreateReducedGeomsAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.area.action.createReducedGeoms"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Define components
		JPanel panel = new JPanel(new SpringLayout());
		// Created per click and used by both the combo box and the request below.
		ModelEnviroment modelEnviroment = new ModelEnviroment(this.parent);

		// Each label is added directly before its field, so the 3-by-2 grid reads as label and
		// field pairs, one row each for layer, tolerance and zoom level.
		panel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.area.layer")));

		final AreaLayerComboBox areaLayerComboBox = new AreaLayerComboBox(
				modelEnviroment, false, AreaObjectGenInfoDiscriminator.values());
		panel.add(areaLayerComboBox);

		panel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.tolerance")));
		JSpinner tolerance = new JSpinner(new SpinnerNumberModel(0d, 0d, null,
				1d));
		panel.add(tolerance);

		panel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.zoomlevel")));
		// The zoom spinner starts at 0 with a minimum of 0, so its lowest value yields 2^(0−1) =
		// 0.5 units per pixel.
		JSpinner upp = new JSpinner(new SpinnerNumberModel(0d, 0d, null,
				1d));
		panel.add(upp);

		// Building
		SpringUtilities.makeCompactGrid(panel, 3, 2, // rows, cols
				5, 5, // initX, initY
				2, 2); // xPad, yPad

		// Ask
		int choice = JOptionPane.showConfirmDialog(this.parent, panel,
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.area.action.createReducedGeoms"),
				JOptionPane.YES_NO_OPTION);

		// Execute
		if (choice == JOptionPane.YES_OPTION) {
			// Units per pixel derived from the chosen zoom level
			double mUpp = Math.pow(2d, (Double) upp.getValue() - 1);

			// Worked example: zoom 3 gives 2^(3−1) = 4.0 and zoom 1 gives 1.0, and either value is
			// passed with the tolerance as a Double; choosing No skips the request.
			modelEnviroment.getAllCaller().getAreaCaller()
					.createReducedAreasForLayer(areaLayerComboBox.getSelectedItem(), mUpp,
							(Double) tolerance.getValue());
		}

		// Closes the environment on both the cancel path and the execute path.
		modelEnviroment.close();

	}
}
