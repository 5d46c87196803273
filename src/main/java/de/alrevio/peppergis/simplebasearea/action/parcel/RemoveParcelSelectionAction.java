/*
 * Swing action that removes the mark from the given parcels on the editor's parcel renderer and
 * then refreshes the editor panel with the parcels that are still marked. The single-parcel
 * constructors wrap the parcel in a singleton list, and the constructors without a message key use
 * "messages.area.clearMark" as the label.
 */
package de.alrevio.peppergis.simplebasearea.action.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.model.parcel.ParcelLocationObject;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;

public class RemoveParcelSelectionAction extends AbstractAction {

	private static final long serialVersionUID = 1891733619052744018L;
	
	private BaseLayerEditorPanel baseLayerEditorPanel;
	private Collection<ParcelModel> parcels;
	
	/**
	 * The label is resolved once, here; the parcels collection is kept by reference, so changes
	 * made to it before the action fires change which parcels are unmarked.
	 */
	public RemoveParcelSelectionAction(BaseLayerEditorPanel baseLayerEditorPanel, Collection<ParcelModel> parcels, String msg, Serializable...msgArgs) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(msg, msgArgs));
		
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		this.parcels = parcels;
		
	}
	
	public RemoveParcelSelectionAction(BaseLayerEditorPanel baseLayerEditorPanel, ParcelModel parcel, String msg, Serializable...msgArgs) {
		this(baseLayerEditorPanel, Collections.singletonList(parcel), msg, msgArgs);
	}
	
	public RemoveParcelSelectionAction(BaseLayerEditorPanel baseLayerEditorPanel, Collection<ParcelModel> parcels) {
		this(baseLayerEditorPanel, parcels, "messages.area.clearMark");
	}
	
	public RemoveParcelSelectionAction(BaseLayerEditorPanel baseLayerEditorPanel, ParcelModel parcel) {
		this(baseLayerEditorPanel, Collections.singletonList(parcel));
	}
	
	@Override
    public void actionPerformed(ActionEvent e) {
		ParcelFilterableMarkerRenderer parcelRenderer = baseLayerEditorPanel.getParcelRenderer();
		// The marks are removed before the remaining ones are read, so the list built below
		// already leaves out these parcels.
		parcelRenderer.removeMarkedParcels(parcels);

		final Collection<ParcelLocationObject> markedObjects = parcelRenderer.getMarkedObjects();
		// The remaining marked location objects are converted to their parcel models, the form
		// updatePanelAfterMark receives.
		final List<ParcelModel> markedParcels = new ArrayList<>(markedObjects.size());
		for (ParcelLocationObject parcelLocationObject : markedObjects) {
			markedParcels.add(parcelLocationObject.getModel());
		}

		baseLayerEditorPanel.updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.PARCELRENDERER, markedParcels);
    }

}
