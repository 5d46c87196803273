/*
 * Places the geometries of the editor's selected areas on the system clipboard under Ctrl+C. Each
 * polygon is converted to a DTO, and the list is wrapped in a geo-object transferable.
 * InsertAreaAction reads such polygon DTOs back from the clipboard and adds them to a freehand
 * layer.
 */
package de.alrevio.peppergis.simplebasearea.action.clipboard;

import de.alrevio.peppergis.client.dataflavor.ImmutableGeoObjectTransferable;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class CopyAreaAction extends AbstractAction {

	private static final long serialVersionUID = 3405271298952590520L;

	private BaseLayerEditorPanel baseLayerEditorPanel;

	public CopyAreaAction(BaseLayerEditorPanel baseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.copy"));

		// Ctrl+C is bound as the accelerator key.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Set<AreaObjectModel> selectedObjects = baseLayerEditorPanel.getSelectedObjects();
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// The selection is read at the moment the action fires; with nothing selected, an empty
		// DTO list still replaces the clipboard contents.
		Collection<ImmutablePolygonKind> polygons = AreaObjectModelUtil.getImmutablePolygonKindsFromAreas(selectedObjects);

		// Sized to the polygon count, since each polygon yields exactly one DTO.
		List<ImmutablePolygonKindDto> dtos = new ArrayList<ImmutablePolygonKindDto>(polygons.size());
		for (ImmutablePolygonKind polygon : polygons) {
			dtos.add(ImmutablePolygonKindDto.create(polygon));
		}
		ImmutableGeoObjectTransferable<ImmutablePolygonKind> contents = new ImmutableGeoObjectTransferable<ImmutablePolygonKind>(dtos);
		// The owner callback does nothing, so another program replacing the clipboard contents has
		// no effect here.
		clipboard.setContents(contents, new ClipboardOwner() {
			@Override
			public void lostOwnership(Clipboard clipboard, Transferable contents) {
				// ignore
			}
		});
	}
}
