/*
 * Assigns the parcels marked on the parcel renderer to the single area object selected in the
 * editor panel. A listener on the panel's selection enables the action only while exactly one area
 * object is selected, and the action starts out disabled. Within the transaction opened by the
 * base class, moveParcels makes sure each marked parcel is related to that object. It also deletes
 * the parcel's other relations in the same layer, and any relations that have no area.
 */
package de.alrevio.peppergis.simplebasearea.action.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.model.parcel.ParcelLocationObject;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelation;
import de.alrevio.util.geo.swing.ObjectSelectionChangedEvent;
import de.alrevio.util.geo.swing.ObjectSelectionListener;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AddParcelsToAreaAction extends AbstractParcelMovingAction {

	private static final long serialVersionUID = -3387001525338848984L;

	public AddParcelsToAreaAction(BaseLayerEditorPanel baseLayerEditorPanel) {
		super(baseLayerEditorPanel, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.addParcelsToArea"));
		getBaseLayerEditorPanel().addObjectSelectionListener(new AreaSelectionListener());
		// Stays disabled until the listener sees a selection of exactly one object.
		setEnabled(false);
	}
	
	private class AreaSelectionListener implements ObjectSelectionListener<AreaObjectModel> {

		@Override
		public void selectionChanged(ObjectSelectionChangedEvent<AreaObjectModel> e) {
			// getElement1 of the new selection tuple holds the selected objects. A null set, or
			// any size other than one, disables the action.
			Set<AreaObjectModel> newSelection = e.getNewSelection().getElement1();
			AddParcelsToAreaAction.this.setEnabled(newSelection != null && newSelection.size()==1);
		}
	};
	
	@Override
	protected void moveParcels(Collection<ParcelLocationObject> markedObjects) {
		Set<AreaObjectModel> selectedObjects = getBaseLayerEditorPanel().getSelectedObjects();	
		// Relies on the enabling rule, which ensures exactly one object is selected when this
		// runs.
		AreaObjectModel areaObjectModel = selectedObjects.iterator().next();
		AreaLayerModel areaLayer 	= areaObjectModel.getAreaLayer();
				
		Set<ParcelModel> parcels = new HashSet<ParcelModel>(); 
		Set<AreaObjectModel> areaObjectModels = new HashSet<AreaObjectModel>();
		for (ParcelLocationObject parcelLocationObject : markedObjects) {
			ParcelModel parcelModel = parcelLocationObject.getModel();
			
			boolean alreadySet = false;
			Set<TemporaryAreaObjectParcelRelation> toDelete = new HashSet<TemporaryAreaObjectParcelRelation>();
			Collection<TemporaryAreaObjectParcelRelation> rels = getBaseLayerEditorPanel().getTemporaryAreaObjectParcelRelationManager().getCurrentRelationsForParcel(parcelModel);
			// For each relation of the parcel, a relation with no area is deleted, and the first
			// relation to the target object is kept. Any further relation in the target's layer is
			// deleted, including a second relation to the target itself. For example, relations to
			// the target, to another object of the same layer and to an object of another layer
			// leave the first and the last in place.
			for (TemporaryAreaObjectParcelRelation areaObjectParcelRelModel : rels) {
				
				AreaObjectModel setAreaObject = areaObjectParcelRelModel.getArea();
				if (setAreaObject ==null) {
					toDelete.add(areaObjectParcelRelModel);
					continue;
				}
				
				if (!alreadySet && setAreaObject.equals(areaObjectModel)) {
					alreadySet = true;
					continue;
				}
				
				AreaLayerModel setLayer = setAreaObject.getAreaLayer();
				if (setLayer != null && setLayer.equals(areaLayer)) {
					toDelete.add(areaObjectParcelRelModel);
				}
			}				
			// A new relation is created only when no relation to the target was found.
			if (!alreadySet) {
				getBaseLayerEditorPanel().getTemporaryAreaObjectParcelRelationManager().createNewRelation(areaObjectModel, parcelModel );
				areaObjectModels.add(areaObjectModel);
			}				
			for (TemporaryAreaObjectParcelRelation areaObjectParcelRelModel : toDelete) {
				// The area is read before the relation is deleted.
				areaObjectModels.add(areaObjectParcelRelModel.getArea());
				areaObjectParcelRelModel.delete();	
			}
			parcels.add(parcelModel);
		}				

	}
	
	@Override
	protected String getFinishMessageKey() {
		return "messages.area.parcelsToAreaAdded";
	}

}
