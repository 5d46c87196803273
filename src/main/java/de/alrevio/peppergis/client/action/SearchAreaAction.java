/*
 * Lets the user search area objects of the current area layer by key and display name, then
 * selects and centers the hits on the map. actionPerformed shows a reused SearchPanel in a confirm
 * dialog inside a loop: each OK builds a search DTO and fetches results through the AreaCaller,
 * and an empty result shows an error and reopens the dialog until something is found or the user
 * cancels. Hits are selected in the editor panel, turned into points by getCoordinatesToCenter,
 * and the navigator panel is centered on them; subclasses can add steps through
 * doSpecialActionsIfSearchSuccessFull.
 */
package de.alrevio.peppergis.client.action;

import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.AbstractAreaLayerEditorPanel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectResultDto;
import de.alrevio.peppergis.dto.area.AreaObjectSearchDto;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.PanelGroupPlacer;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;

/**
 * Suchen von Gebietsobjekten des aktuellen Gebietslayers im Client.
 * Die Daten werden ueber den AreaCaller bezogen.
 * 
 *
 */
public class SearchAreaAction extends AbstractAction
{

	private static final long serialVersionUID = 6202677938713404589L;
	private AbstractAreaLayerEditorPanel areaLayerEditorPanel;
	private ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider;
	private SearchPanel searchAreaPanel;


	/**
	 * Instantiates a new search area action.
	 *
	 * @param baseLayerEditorPanel the area layer editor panel
	 * @param areaObjectProvider the area object provider
	 */
	public SearchAreaAction(AbstractAreaLayerEditorPanel baseLayerEditorPanel,
			ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider)
	{
		this.areaLayerEditorPanel = baseLayerEditorPanel;
		this.areaObjectProvider = areaObjectProvider;
		// F2 is bound as the accelerator key of this action.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		putValue(NAME, getTitle());
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		createAndShowAreaSearchDialog();

	}

	/**
	 * Anlegen eines neuen Dialogs mit dem Gebietsobjekte gesucht werden koennen
	 */
	private void createAndShowAreaSearchDialog()
	{
		boolean done = false;
		// suche Gebietsobjekte anhand verschiedener Parameter und zentriere sie
		final NavigatorPanel panel = areaLayerEditorPanel.getNavigatorPanel();
		final AreaCaller areaCaller = areaLayerEditorPanel.getModelEnviroment().getAllCaller()
				.getAreaCaller();
		// Created once and reused, so the entered text is still there when the dialog is opened
		// again.
		if (searchAreaPanel == null){
			searchAreaPanel = new SearchPanel();
		}
		final AreaLayerModel currentAreaLayer = areaLayerEditorPanel.getCurrentAreaLayer();

		Collection<AreaObjectModel> areaObjectModels = null;
		// Loops until the user cancels or a search returns objects; after a cancel,
		// areaObjectModels still holds the last failed result or null, so nothing gets selected.
		do
		{

			final int answer = JOptionPane.showConfirmDialog(areaLayerEditorPanel, searchAreaPanel,
					getTitle(), JOptionPane.OK_CANCEL_OPTION);
			if (answer == JOptionPane.OK_OPTION)
			{

				// Trimming before the blank check makes input consisting only of spaces count as
				// empty.
				String shortcut = searchAreaPanel.getShortcut().trim();
				String displayName = searchAreaPanel.getDisplayName().trim();

				boolean shortcutBlank = StringUtil.isBlank(shortcut);
				boolean displayNameBlank = StringUtil.isBlank(displayName);

				// wenn beide Felder leer sind, gibt es kein Ergebnis
				if (shortcutBlank && displayNameBlank)
				{
					// The empty list leads to the not-found message below and another round of the
					// dialog.
					areaObjectModels = java.util.Collections.emptyList();
				}
				else
				{

					// fehlende Felder mit * für 'alle' belegen
					if (shortcutBlank)
					{
						shortcut = "*";
					}
					if (displayNameBlank)
					{
						displayName = "*";
					}

					final AreaObjectSearchDto areaObjectSearchDto = new AreaObjectSearchDto();
					// The search is limited to the editor's current layer, passed as its proxy
					// cast to AreaLayerDto.
					areaObjectSearchDto.setAreaLayerDto((AreaLayerDto) currentAreaLayer
							.createProxy());
					areaObjectSearchDto.setAreaObjectId(shortcut);
					areaObjectSearchDto.setAreaObjectName(displayName);
					final Map<AreaObjectModel, AreaObjectResultDto> areaObjectModelsMap = areaCaller
							.fetchAreaObjectsByDto(areaObjectSearchDto);
					// Only the map keys are used; the per-object result DTOs are dropped.
					areaObjectModels = areaObjectModelsMap.keySet();
				}



				// Not found: show the error, then the loop reopens the same panel with the text
				// the user entered.
				if (areaObjectModels.isEmpty())
				{
					done = false;
					final String messedgeKey = "messages.areas.notFound";
					final String title = ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.error");
					JOptionPane.showMessageDialog(areaLayerEditorPanel, ModelEnviroment.getMessageResolver()
							.resolveMessage(messedgeKey),
							title, JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					done = true;

				}
			}
			else
			{
				done = true;

			}
		}
		while (!done);

		// null if the user canceled before any search, empty if the last search failed before
		// canceling.
		if ((areaObjectModels != null) && !areaObjectModels.isEmpty())
		{
			areaLayerEditorPanel.select(areaObjectModels);
			final Collection<Coordinate> coords = getCoordinatesToCenter(areaObjectModels);

			if (!coords.isEmpty())
			{
				// A single point, e.g. one area with one parcel, is centered directly; several
				// points use the collection overload.
				if (coords.size() == 1)
				{
					panel.center(coords.iterator().next());
				}
				else
				{

					panel.center(coords, 5);

				}
				panel.repaint(20);
			}
			// Runs whenever objects were found, even if none of them yielded a coordinate.
			doSpecialActionsIfSearchSuccessFull();
		}
	}

	/**
	 * Wird zusaetzlich ausgefuehrt wenn die Suche erfolgreich war
	 */
	protected void doSpecialActionsIfSearchSuccessFull()
	{
		// do nothing, for children
	}

	/**
	 * Calculates all coordinates for the given areaObjects
	 *
	 * @param areaObjects the collection of areaObjects
	 * @return a list with coordinates
	 */
	private Collection<Coordinate> getCoordinatesToCenter(Collection<AreaObjectModel> areaObjects)
	{
		// Points are collected per area kind: unmodifiable and real freehand areas contribute the
		// four corners of their polygon's bounding box, freehand and micro or macro cell areas
		// contribute the points of their parcels, and any other discriminator contributes nothing.
		final List<Coordinate> coords = new LinkedList<Coordinate>();

		// HashSets drop duplicate area objects, so each is processed once.
		Collection<AreaObjectModel> regularAreas = new HashSet<AreaObjectModel>();
		Collection<AreaObjectModel> unmodifiableAreas = new HashSet<AreaObjectModel>();

		areaObjects.forEach(areaObject -> {
			AreaLayerModel areaLayer = areaObject.getAreaLayer();
			switch (areaLayer.getDiscriminator())
			{
			case AREA_OBJECT_GEN_UNMODIFYABLE:
			case AREA_OBJECT_GEN_REAL_FREEHAND:
			{
				unmodifiableAreas.add(areaObject);

				break;
			}
			case AREA_OBJECT_GEN_FREEHAND:
			case AREA_OBJECT_MICRO_CELL:
			case AREA_OBJECT_MACRO_CELL:
			{
				regularAreas.add(areaObject);
				break;
			}
			default:
				break;
			}

		});

		// Parcels for all regular areas are fetched in one call; null parcel collections and null
		// points are skipped.
		Map<AreaObjectModel, Collection<ParcelModel>> parcelsToCenter = areaObjectProvider
				.getParcelsForAreaObjects(regularAreas);

		parcelsToCenter.values().forEach(parcels -> {
			if (parcels != null)
			{
				parcels.forEach(p -> {
					ImmutablePoint geom = p.getGeom();
					if (!GeoUtil.isNullPoint(geom))
					{
						coords.add(geom.getCoordinate());
					}
				});
			}

		});

		unmodifiableAreas.forEach(area -> {

			ImmutablePolygonKind polygon = area.getGeom();

			if (polygon != null)
			{
				// Example: a polygon spanning x 10 to 20 and y 5 to 8 yields (20,8), (20,5),
				// (10,8), (10,5), so centering covers its whole bounding box.
				double maxX = polygon.getMaxX();
				double maxY = polygon.getMaxY();
				double minX = polygon.getMinX();
				double minY = polygon.getMinY();
				CoordinateFactory coordinateFactory = polygon
						.getCoordinateFactory();
				coords.add(coordinateFactory.createCoordinate(maxX,
						maxY));
				coords.add(coordinateFactory.createCoordinate(maxX,
						minY));
				coords.add(coordinateFactory.createCoordinate(minX,
						maxY));
				coords.add(coordinateFactory.createCoordinate(minX,
						minY));

			}
		});

		// May be empty, e.g. when all hits are of an unlisted kind or have no geometry; the caller
		// then skips centering.
		return coords;
	}

	/**
	 * Liefert Titel des Dialogs
	 *
	 * @return the title
	 */
	private String getTitle()
	{
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.search");
	}

	/**
	 * Spezielles Panel mit den Feldern Kuerzel und Anzeigename
	 * 
	 *
	 */
	private static class SearchPanel extends JPanel
	{
		private static final long serialVersionUID = 4639586567676218805L;
		private JTextField shortcut;
		private JTextField displayName;

		/**
		 * Instantiates a new search panel.
		 */
		public SearchPanel()
		{
			buildLayout();
		}

		/**
		 * Aufbau des Layouts
		 */
		private void buildLayout()
		{
			// Width is fixed at 200 pixels while the height keeps the field's default preferred
			// height.
			shortcut = new JTextField();
			shortcut.setPreferredSize(new Dimension(200,
					(int) shortcut.getPreferredSize().getHeight()));
			displayName = new JTextField();
			displayName.setPreferredSize(new Dimension(200,
					(int) displayName.getPreferredSize().getHeight()));

			final JComponent[] components = new JComponent[] { shortcut, displayName };
			String labelKey = "messages.area.areaKey";
			final String[] labels = new String[] {
					ModelEnviroment.getMessageResolver().resolveMessage(labelKey),
					ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.area.displayName") };

			// Each component is paired with the label at the same index: key field first, display
			// name second.
			PanelGroupPlacer.createGroup(this, components, labels);
		}

		/**
		 * Liefert: the shortcut
		 *
		 * @return the shortcut
		 */
		public String getShortcut()
		{
			// Raw text; the caller trims it.
			return shortcut.getText();
		}

		/**
		 * Liefert: the display name
		 *
		 * @return the display name
		 */
		public String getDisplayName()
		{
			return displayName.getText();
		}

	}
}
