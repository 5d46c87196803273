/*
 * A dialog with foot, bike and motor car check boxes. On OK it clears the chosen segment kinds
 * from the parcel behind each model in the given list. The boxes exist only after the base class
 * has called getMainComponent, which must happen before OK can run deleteJunctions. All changes
 * are made inside one undo transaction.
 */
package de.alrevio.peppergis.datamanager.gui;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class DeleteJunctionsDialog extends AbstractCommonDialog {
	
	// the unique serial version uid
	private static final long serialVersionUID = -5297427844800494228L;

	// the member list of parcels to delete the junctions
	private List<? extends Model> list;

	private JCheckBox footBox;
	private JCheckBox bikeBox;
	private JCheckBox motorBox;

	// create a new dialog for setting and check box for the given segments to delete
	public DeleteJunctionsDialog(List<? extends Model> list, ModelEnviroment modelEnviroment, Component parent, String title, Dialog.ModalityType modalityType) {
		super(modelEnviroment, parent, title, modalityType);
		this.list = list;
	}
	
	@Override
	protected Component getMainComponent() {
		JPanel panel = new JPanel(new GridLayout(3, 1));
		panel.add(footBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.foot")));
		panel.add(bikeBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.bike")));
		panel.add(motorBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.motorcar")));
		return panel;
	}
	
	@Override
	protected Action getOkAction() {
		return new AbstractAction(getOkActionName()) {
			private static final long serialVersionUID = -5048286249729443261L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
				// The dialog is disposed before the deletion, and the check box states stay
				// readable through the fields.
				deleteJunctions();
			}
			
		};
	}
	
	// delete the junctions
	private void deleteJunctions() {
		boolean foot = footBox.isSelected();
		boolean bike = bikeBox.isSelected();
		boolean motor = motorBox.isSelected();
		// With no box selected, no undo transaction is opened at all.
		if (foot || bike || motor) {
			modelEnviroment.getUndoManager().startTransaction();
			for (Model model : list) {
				// Each model is resolved to its parcel as of the current time. Models that yield
				// no parcel are skipped.
				LocationWrapper wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(model, new Date(), false, false);
				ParcelModel parcel = wrapper.getParcel();
				if (parcel != null) {
					if (foot) {
						parcel.setFootSegment(null);
						// Each manual-update flag is reset together with the segment it belongs
						// to.
						parcel.setManualFootSegmentUpdate(false);
					}
					if (bike) {
						parcel.setBikeSegment(null);
						parcel.setManualBikeSegmentUpdate(false);
					}
					if (motor) {
						parcel.setMotorSegment(null);
						parcel.setManualMotorSegmentUpdate(false);
					}
				}
			}
			modelEnviroment.getUndoManager().finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete.junctions"));
		}
	}

}
