/*
 * Opens an application-modal dialog that lists the wage area layers generated as free-hand areas
 * and lets the user edit each layer's weight-based tour difficulty levels in an
 * AreaTourDifficultyLevelEditPane. The list pane is built in getMainComponent, and whether the
 * dialog closes is decided by that pane.
 */
package de.alrevio.peppergis.wage.gui.area;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;

import java.awt.Component;
import java.awt.Dialog;

import org.ralsarix.util.datatypes.Tupel;

public class AreaTourDifficultyLevelConfiDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = 2324836755320727705L;

	
	private PrivatePane pane;

	public AreaTourDifficultyLevelConfiDialog(Component parent,
			ModelEnviroment modelEnviroment) {
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver()
				.resolveMessage("areaTour.difficultyLevel.weight"),
				Dialog.ModalityType.APPLICATION_MODAL);
	}

	@Override
	protected Component getMainComponent() {
		// The pane is kept in a field so close can reach it, so close relies on getMainComponent
		// having run first.
		pane = new PrivatePane();
		pane.setElements(modelEnviroment.getAllCaller().getAreaCaller()
				.getAreaLayerForWage(AreaObjectGenInfoDiscriminator.getFreeHand()));
		return pane;
	}

	@Override
	public boolean close() {
		return pane.close();
	}

	
	
	/**
	 * List side of the dialog: it shows each layer by display name and passes the selected layer
	 * to the edit pane, while createNewElement supplies no element.
	 */
	private class PrivatePane extends AbstractEditableJListWithEditPane<AreaLayerModel>{

		private static final long serialVersionUID = -670305386166105605L;

		public PrivatePane() {
			super(modelEnviroment, false, false, true);
		}

		@Override
		protected AreaTourDifficultyLevelEditPane createEditComponent(
				ModelEnviroment modelEnviroment) {
			return new AreaTourDifficultyLevelEditPane();
		}

		@Override
		protected String getStringRepresentation(AreaLayerModel areaLayer) {
			return areaLayer.getDisplayname();
		}

		@Override
		protected void remove(AreaLayerModel element) {
			//No Op
		}

		@Override
		protected Tupel<AreaLayerModel, Integer> createNewElement() {
			return null;
		}

	}

}
