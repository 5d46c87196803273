/*
 * Pastes polygons from the system clipboard into the editor under Ctrl+V, but only when the edited
 * base layer is of the freehand kind. It reads a collection of geo-object DTOs, keeps the polygon
 * DTOs, adds their polygons as freehand polygons and recenters the navigator on their coordinates.
 * If the clipboard lacks the expected flavor or cannot be read, the action does nothing and shows
 * no message.
 */
package de.alrevio.peppergis.simplebasearea.action.clipboard;

import de.alrevio.peppergis.client.dataflavor.ImmutableGeoObjectsDataFlavor;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.dto.AbstractImmutableGeoObjectDto;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;

public class InsertAreaAction extends AbstractAction {

	private static final long serialVersionUID = 3616651307358372389L;

	private BaseLayerEditorPanel baseLayerEditorPanel;

	public InsertAreaAction(BaseLayerEditorPanel baseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.paste"));

		// Ctrl+V is bound as the accelerator key.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// For any other discriminator the action is a no-op, even when the clipboard holds
		// polygons.
		if (baseLayerEditorPanel.getEditBaseLayer().getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND) {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			try {
				// getData throws UnsupportedFlavorException when the clipboard holds other data;
				// the catch at the end swallows it, so nothing is added.
				Collection<AbstractImmutableGeoObjectDto<ImmutablePolygonKind>> dtos = (Collection<AbstractImmutableGeoObjectDto<ImmutablePolygonKind>>) clipboard.getData(ImmutableGeoObjectsDataFlavor.INSTANCE);
				List<ImmutablePolygonKind> polygons = new ArrayList<ImmutablePolygonKind>(dtos.size());
				for (AbstractImmutableGeoObjectDto<ImmutablePolygonKind> dto : dtos) {
					// DTOs of other geometry kinds are skipped, so a mixed clipboard pastes only
					// its polygons.
					if (dto instanceof ImmutablePolygonKindDto) {
						ImmutablePolygonKindDto polygonDto = (ImmutablePolygonKindDto) dto;
						polygons.add(polygonDto.getGeoObject());
					}
				}
				baseLayerEditorPanel.addFreehandPolygons(polygons);

				// The polygons' coordinates are gathered with the OpenStreetMap view projection so
				// the navigator can be centered on all pasted shapes together.
				Collection<Coordinate> coords = GeoUtils.getCoordinatesFromImmutableGeoObjects(polygons, OpenStreetmapViewFactory.INSTANCE);
				NavigatorPanel navigatorPanel = baseLayerEditorPanel.getNavigatorPanel();
				navigatorPanel.center(coords, 5);
				// Schedules a repaint within 10 milliseconds so the new center is drawn promptly.
				navigatorPanel.repaint(10L);
			} catch (UnsupportedFlavorException | IOException e1) {
				// ignore
			}
		}
	}
}
