/*
 * Relates parcels to the selected area objects by geometry. actionPerformed first asks whether
 * existing relations should be kept. For each selected object that has a geometry, it fetches the
 * parcels within the object's envelope and keeps those whose point geometry the area contains or
 * crosses. Each kept parcel goes to addParcelToGeom. That helper opens the undo transaction only
 * on the first actual change and reports whether the transaction is open, so the transaction is
 * finished only if something changed.
 */
package de.alrevio.peppergis.simplebasearea.action.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelation;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.swing.SwingUtils;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class AddGeoParcelToAreaAction extends AbstractAction {

	private static final long serialVersionUID = -1290989919610081652L;
	
	private BaseLayerEditorPanel baseLayerEditorPanel;
	
	public AddGeoParcelToAreaAction(BaseLayerEditorPanel baseLayerEditorPanel ) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.createParcelAreaRelationsForLayerByGeometryAction"));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Yes keeps a parcel's existing relation in the area's layer. Cancel aborts before
		// anything is read or changed. Any other answer reassigns such relations to the current
		// area.
		int choice = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(baseLayerEditorPanel), ModelEnviroment.getMessageResolver().resolveMessage("messages.area.createAreaRelByGeometry.keepSetParcelRelations" ) + "?", ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (choice == JOptionPane.CANCEL_OPTION)return;
		boolean addRelOnlyIfNoExists = choice==JOptionPane.YES_OPTION ;
		ModelEnviroment modelEnviroment = baseLayerEditorPanel.getModelEnviroment();

		// Stays false until a relation is created or changed. If it never turns true, no
		// transaction was started and none is finished.
		boolean transactionOpened = false;
		
		Set<AreaObjectModel> selectedObjects = baseLayerEditorPanel.getSelectedObjects();
		if (selectedObjects != null) {
			for (AreaObjectModel areaObjectModel : selectedObjects) {				
				ImmutablePolygonKind geom = areaObjectModel.getGeom();
				if (geom == null) continue;					
				
				ImmutableEnvelope envelope = geom.getEnvelope();
				// The envelope only narrows the fetch; the exact geometric test follows below.
				Collection<ParcelModel> parcels = modelEnviroment.getAllCaller().getStreetNetCaller().fetchParcels(envelope.getTopLeft().getCoordinate(), envelope.getBottomRight().getCoordinate(), true );
				
				for (ParcelModel parcel : parcels) {
					ImmutablePoint pGeom = parcel.getGeom();
					if (geom.contains(pGeom) || geom.crosses(pGeom)) {												
						
						// The OR keeps the flag true once it is set. Passing the flag in stops the
						// helper from starting a second transaction.
						transactionOpened |= addParcelToGeom(areaObjectModel, parcel, addRelOnlyIfNoExists, transactionOpened);
					}
				}
			}
		}
			
		if (transactionOpened) {							
			modelEnviroment.getUndoManager().finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.parcelsToAreaAdded"));
		}
	}
	
	/**
	 * Looks for the first current relation of the parcel whose area lies in the same layer as the
	 * given area object; relations without an area are ignored. If none is found, a new relation
	 * is created. If one is found and existing relations are not to be kept, it is pointed at this
	 * area and parcel; otherwise nothing changes. Returns the possibly updated transaction flag.
	 */
	private boolean addParcelToGeom(	AreaObjectModel areaObjectModel, ParcelModel parcel, boolean addRelOnlyIfNoExists,boolean transactionOpened) {
		AreaLayerModel layer = areaObjectModel.getAreaLayer();
		TemporaryAreaObjectParcelRelation setRel = null;
		
		Collection<TemporaryAreaObjectParcelRelation> rels = baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager().getCurrentRelationsForParcel(parcel);
		for (TemporaryAreaObjectParcelRelation rel : rels) {
			AreaLayerModel relLayer = rel.getArea() == null ? null : rel.getArea().getAreaLayer();
			if (relLayer != null && relLayer.equals(layer)) {					
				setRel = rel;
				break;
			}								
		}
		
		if (setRel == null) {
			if (!transactionOpened) {
				baseLayerEditorPanel.getModelEnviroment().getUndoManager().startTransaction();	
				transactionOpened = true;
			}
		
			setRel = baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager().createNewRelation(areaObjectModel, parcel);					
		}
		else if (!addRelOnlyIfNoExists) {
			if (!transactionOpened) {
				baseLayerEditorPanel.getModelEnviroment().getUndoManager().startTransaction();	
				transactionOpened = true;
			}
			setRel.setArea(areaObjectModel);
			setRel.setParcel(parcel);
		}
		return transactionOpened;
	}
}
