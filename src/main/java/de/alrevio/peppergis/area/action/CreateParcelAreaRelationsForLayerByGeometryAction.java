/*
 * Lets the user pick an area layer and then asks the area caller to create parcel-area relations
 * for it from its geometry. An anonymous subclass of the chooser dialog adds a labelled checkbox
 * to the dialog's extra inputs and, on OK, passes the selected layer and the checkbox state to
 * that request. executeOkAction depends on getAdditionalInput having run first, because that
 * method is where the checkbox is created.
 */
package de.alrevio.peppergis.area.action;

import de.alrevio.peppergis.client.gui.area.AbstractAreaLayerChooserDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;

import org.ralsarix.util.datatypes.Tupel;

public class CreateParcelAreaRelationsForLayerByGeometryAction extends AbstractAction {

	private static final long serialVersionUID = -5812489448549343024L;
	/**
	 * Owner window for the chooser dialog.
	 */
	private Window parent;

	public CreateParcelAreaRelationsForLayerByGeometryAction(Window parent) {
		super(
				ModelEnviroment
						.getMessageResolver()
						.resolveMessage(
								"messages.area.createParcelAreaRelationsForLayerByGeometryAction"));
		this.parent = parent;

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new dialog is built on every click, so the checkbox state never carries over between
		// runs.
		AbstractAreaLayerChooserDialog areaLayerChooserDialog = new AbstractAreaLayerChooserDialog(
				this.parent, "gui.userdialog.chooseAreaLayer",
				AreaObjectGenInfoDiscriminator.values(), null) {
			private static final long serialVersionUID = 2914556139452231461L;

			// This field is assigned only inside getAdditionalInput, and executeOkAction reads it.
			private JCheckBox keepSetParcelRelations;

			@Override
			protected void executeOkAction(AreaLayerModel selectedItem) {
				// Uses the dialog's own model environment rather than one created by this action.
				this.getModelEnviroment()
						.getAllCaller()
						.getAreaCaller()
						.createParcelAreaRelationsForLayerByGeometry(
								selectedItem,
								keepSetParcelRelations.isSelected());
			}

			@Override
			protected List<Tupel<String, Component>> getAdditionalInput() {
				// The superclass's inputs are copied into a new list, so appending the checkbox
				// row leaves the list returned by super unchanged.
				List<Tupel<String, Component>> additional = new LinkedList<Tupel<String, Component>>(
						super.getAdditionalInput());
				// The assignment inside the argument stores the checkbox in the field at the same
				// moment it is added as a row.
				additional
						.add(new Tupel<String, Component>(
								ModelEnviroment
										.getMessageResolver()
										.resolveMessage(
												"messages.area.createAreaRelByGeometry.keepSetParcelRelations"),
								(this.keepSetParcelRelations = new JCheckBox())));

				return additional;
			}
		};
		areaLayerChooserDialog.setVisible(true);
	}

}
