/*
 * Clears the parcel marks in the editor panel. The superclass clears them using the panel's parcel
 * renderer. Afterwards the panel is updated with an empty list for the parcel renderer type. The
 * renderer returned by getParcelFromArea is cleared as well when one exists.
 */
package de.alrevio.peppergis.simplebasearea.action.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.AbstractClearPointSelectionAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.KeyStroke;

public class ClearParcelSelectionAction extends AbstractClearPointSelectionAction {

	private static final long serialVersionUID = 7431901925898973514L;
	
	private BaseLayerEditorPanel baseLayerEditorPanel;
	
	public ClearParcelSelectionAction(BaseLayerEditorPanel baseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.clearParcelSelection" ), baseLayerEditorPanel.getParcelRenderer());
		// The two modifier masks are OR'ed, so the shortcut needs both Ctrl and Shift held with D.
		this.putValue(javax.swing.Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
	}	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);

        // Collections.EMPTY_LIST is raw, so the typed assignment needs the unchecked suppression.
        // The list is immutable.
        @SuppressWarnings("unchecked")
        List<Model> emptyList = Collections.EMPTY_LIST;
        baseLayerEditorPanel.updatePanelAfterMark( AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.PARCELRENDERER, emptyList);
        // getParcelFromArea can return null, so clearing that second renderer is guarded.
        ParcelFilterableMarkerRenderer fromArea = baseLayerEditorPanel.getParcelFromArea();
        if (fromArea != null) {
        	fromArea.clearMarked();
        }
	}
}
