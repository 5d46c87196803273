/*
 * Extends the multi-area selection pane with a map-based chooser for the currently selected layer.
 * The chooser opens an AreaSelectionDialog preselected with that layer's already chosen objects.
 * While it is open, sum calculation swaps that layer's objects for the dialog's live selection and
 * recalculates on each change. On OK the callback replaces the earlier choice. When the dialog
 * closes, the layer marker is cleared and the sums are recalculated from the committed selection.
 */
package de.alrevio.peppergis.simplebasearea.special;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.area.MultiAreaObjectSelectionPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.geo.swing.ObjectSelectionChangedEvent;
import de.alrevio.util.geo.swing.ObjectSelectionListener;
import de.alrevio.util.swing.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class GraphicalMultiAreaSelectionPane extends MultiAreaObjectSelectionPane {

	private static final long serialVersionUID = -599055338855574450L;
	/**
	 * Non-null only from the moment the chooser starts until the dialog window is closed; it
	 * switches getAreaObjectModelsToCalculate into live-preview mode.
	 */
	private AreaLayerModel selectingLayer;
	private AreaSelectionDialog areaSelectionDialog;


	public GraphicalMultiAreaSelectionPane(ModelEnviroment modelEnviroment,
			DateProvider dateProvider) {
		super(modelEnviroment, dateProvider);
	}

	@Override
	protected Action getSpecialChooserAction() {
		return new ChooseByGuiAction();
	}

	private class ChooseByGuiAction extends AbstractAction {
		

		private static final long serialVersionUID = -5652487065350942029L;

		public ChooseByGuiAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.area.chooseAreaOnMap"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AreaLayerModel layer = getSelectedAreaLayer();
			// Does nothing when no layer is selected.
			if (layer != null) {
				
				selectingLayer = layer;
				
				Collection<AreaObjectModel> selectedAreaObjects = getSelectedAreaObjects();
				Set<AreaObjectModel> layerObjects = new HashSet<AreaObjectModel>();
				for (AreaObjectModel areaObjectModel : selectedAreaObjects) {
					if (areaObjectModel.getAreaLayer().equals(layer)) {
						layerObjects.add(areaObjectModel);
					}
				}
									
				areaSelectionDialog = new AreaSelectionDialog(getModelEnviroment(), SwingUtils.findWindowParent(GraphicalMultiAreaSelectionPane.this), layer.getId(), new SelectionCallback(layerObjects), layerObjects) {
					
					private static final long serialVersionUID = -7833569555697895402L;

					@Override
					protected void processWindowEvent(WindowEvent e) {
						// The marker is cleared before recalculating, so the final sums use the
						// committed selection rather than the dialog's preview.
						if (e.getID() == WindowEvent.WINDOW_CLOSED) {
							selectingLayer = null;
							recalcSums();
						}
						super.processWindowEvent(e);
					}
				};
				
				// The listener keeps the sums in step with clicks on the map while the modal
				// dialog is open.
				areaSelectionDialog.getAreaSelectionPane().addObjectSelectionListener(new CalculatingObjectSelectionListener());

				areaSelectionDialog.setVisible(true);				
			}
			
		}

	}

	private class SelectionCallback implements CallBack<Object, AreaObjectModel> {

		private Set<AreaObjectModel> preSelected;

		public SelectionCallback(Set<AreaObjectModel> preSelected) {
			this.preSelected = preSelected;

		}

		@Override
		public Object execute(AreaObjectModel... objects) {
			Set<AreaObjectModel> set = new HashSet<AreaObjectModel>();
			for (AreaObjectModel areaObjectModel : objects) {
				set.add(areaObjectModel);
			}
			// The whole preselection is removed before the result is added. For example,
			// preselected {A,B} and a result of {B,C} gives {B,C}, so objects deselected in the
			// dialog are dropped.
			removeSelection(preSelected);
			addSelection(set);
			return null;
		}
	}

	@Override
	protected Set<AreaObjectModel> getAreaObjectModelsToCalculate() {
		Set<AreaObjectModel> set = super.getAreaObjectModelsToCalculate();
		if (selectingLayer != null) {
			Set<AreaObjectModel> toRemove = new HashSet<AreaObjectModel>();
			for (AreaObjectModel areaObjectModel : set) {
				if (areaObjectModel.getAreaLayer().equals(selectingLayer)) {
					toRemove.add(areaObjectModel);
				}
			}
			// For example, if the selecting layer holds A and B in the base set, another layer
			// holds X, and the dialog currently has C, the result is {X,C}.
			set.removeAll(toRemove);
			set.addAll(areaSelectionDialog.getAreaSelectionPane().getSelectedObjects());
		}
		return set;
	}


	private class CalculatingObjectSelectionListener implements ObjectSelectionListener<AreaObjectModel> {

		@Override
		public void selectionChanged(ObjectSelectionChangedEvent<AreaObjectModel> objectSelectionChangedEvent) {
			recalcSums();
		}
	};

}
