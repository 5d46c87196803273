/*
 * Runs a perimeter search for area objects around a point and shows the hits on the map.
 * actionPerformed picks the centre and the layer, then asks the user for search parameters in a
 * CircleSearchPane. It starts one of three server-side searches through an anonymous
 * AbstractAsynchronousCircleSearchDialog, which gets a token and later fetches the result by it.
 * The found objects are either selected in the editor panel or, when they come from a marker's
 * source layer, added to the panel's shared mark sets and marker renderers. The map is then
 * centred on them.
 */
package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.action.search.CommonSearchAction;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractGeneralAsynchronousDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.AreaFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousGeneralDto;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.SourceAreaMarkerActionNavigatorRenderer;
import de.alrevio.peppergis.simplebasearea.gui.CircleSearchPane;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.geo.swing.AbstractMarkerNavigatorRenderer;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tupel;

public class CircleSearchingAction extends AbstractAction {
	private static final long serialVersionUID = -2111819106598067267L;

	private Window parent;

	private ModelEnviroment modelEnviroment;

	/**
	 * Option codes compared with getCircleSearchOption(): 1 runs the plain radius search, 2 the
	 * attribute aggregation, 3 the route distance or time search.
	 */
	private static int PROP_PLAIN_CIRCLE = 1;

	private static int PROP_ATTRIBUTE_AGGREGATION = 2;

	private static int PROP_DISTANCE_TIME = 3;

	private BaseLayerEditorPanel baseLayerEditorPanel;

	/**
	 * Consulted only for area-object-gen layers, where every entry is cast to
	 * SourceAreaMarkerActionNavigatorRenderer, so another renderer type there throws
	 * ClassCastException.
	 */
	private List<AbstractMarkerNavigatorRenderer> markerActions;

	public CircleSearchingAction(BaseLayerEditorPanel baseLayerEditorPanel, Window parent, ModelEnviroment modelEnviroment,
			List<AbstractMarkerNavigatorRenderer> markerActions) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.perimeterSearch"));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		this.parent = parent;
		this.modelEnviroment = modelEnviroment;
		this.markerActions = markerActions;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		final Coordinate coordinate = getCenterCoordinateForSearch();
		AreaLayerModel areaLayerTemp = this.baseLayerEditorPanel.getCurrentAreaLayer();
		/*
		 * Bei Gebietsobjekt-Ebenen wird die Ebene des aktiven Markers verwendet
		 */
		if (areaLayerTemp.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_AREA_OBJECT) {
			// The first switched-on marker wins; if none is on, the panel's current layer stays.
			for (AbstractMarkerNavigatorRenderer marker : this.markerActions) {
				SourceAreaMarkerActionNavigatorRenderer sourceAreaMarkerActionNavigatorRenderer = (SourceAreaMarkerActionNavigatorRenderer) marker;
				if (sourceAreaMarkerActionNavigatorRenderer.isOn()) {
					areaLayerTemp = sourceAreaMarkerActionNavigatorRenderer.getAreaLayer();
					break;
				}
			}
		}
		// Final copy, because the anonymous dialogs below capture it and areaLayerTemp is
		// reassigned.
		final AreaLayerModel areaLayer = areaLayerTemp;
		// Stays empty when the search fails with a caught exception, so an empty result is then
		// shown.
		Collection<AreaObjectModel> areas = new ArrayList<AreaObjectModel>();
		final CircleSearchPane circleSearchPaneObj = new CircleSearchPane(modelEnviroment, coordinate);

		int choice = JOptionPane.showConfirmDialog(parent, circleSearchPaneObj, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.area.perimeterSearch"), JOptionPane.OK_CANCEL_OPTION);

		if (choice == JOptionPane.OK_OPTION) {
			/*
			 * Wenn ja, dann gewünschte Suchoption auswählen
			 */
			int option = circleSearchPaneObj.getCircleSearchOption();
			// Stays null if the option matches none of the three codes; run() below then throws
			// NullPointerException, which is rethrown wrapped.
			AbstractGeneralAsynchronousDialog<Collection<AreaObjectModel>, AsynchronousGeneralDto<Collection<AreaObjectModel>>> asynchronousDialog = null;
			final AreaFilterPatternLegendDialog areaFilterPatternLegendDialog = this.baseLayerEditorPanel.getAreaFilterPatternLegendDialog(areaLayer);

			final List<AreaFilterModel> allFilters;
			final List<AreaFilterModel> selectedFilters;
			final Boolean showDefault;
			// Without a legend dialog, all three filter values are passed to the server as null.
			if (areaFilterPatternLegendDialog != null) {
				allFilters = areaFilterPatternLegendDialog.getAllFilters();
				// Copied, so the background search uses the selection as it was when OK was
				// pressed.
				selectedFilters = new ArrayList<AreaFilterModel>(areaFilterPatternLegendDialog.getSelectedFiltersList());
				showDefault = areaFilterPatternLegendDialog.isShowDefaultSelected();
			} else {
				allFilters = null;
				selectedFilters = null;
				showDefault = null;
			}

			if (option == PROP_PLAIN_CIRCLE) {
				asynchronousDialog = new AbstractAsynchronousCircleSearchDialog(this.baseLayerEditorPanel.getParentWindow(), modelEnviroment) {
					private static final long serialVersionUID = 896936098528489060L;

					@Override
					protected String startAsynchronous() {
						// Each startAsynchronous only starts the server search and returns its
						// token; the result is fetched later through getAsynchronousDto. Pane
						// values such as the radius are read inside startAsynchronous rather than
						// captured here.
						return modelEnviroment.getAllCaller().getAsynchronousCaller().findAreasByEuclideanCircleSearch(coordinate,
								circleSearchPaneObj.getRadius(), areaLayer, circleSearchPaneObj.isIncluded(), selectedFilters, allFilters, showDefault);
					}
				};
			} else if (option == PROP_ATTRIBUTE_AGGREGATION) {
				asynchronousDialog = new AbstractAsynchronousCircleSearchDialog(this.baseLayerEditorPanel.getParentWindow(), modelEnviroment) {
					private static final long serialVersionUID = 705660538784020720L;

					@Override
					protected String startAsynchronous() {
						return modelEnviroment.getAllCaller().getAsynchronousCaller().findAreasByAttributeAggregation(coordinate,
								circleSearchPaneObj.getDescriptor(), circleSearchPaneObj.getAttributeLimit(), areaLayer,
								CircleSearchingAction.this.baseLayerEditorPanel.getAreaObjectIdsNotToShow(), selectedFilters, allFilters, showDefault);
					}
				};
			} else if (option == PROP_DISTANCE_TIME) {
				// Car is checked before foot and bike, so it wins if several are flagged; with
				// none flagged the vehicle type is null, as is the route type below when neither
				// distance nor time is chosen.
				final RouteVehicleType carOrFoot;
				if (circleSearchPaneObj.isCar())
					carOrFoot = RouteVehicleType.MOTORCAR;
				else if (circleSearchPaneObj.isFoot())
					carOrFoot = RouteVehicleType.FOOT;
				else if (circleSearchPaneObj.isBike()) {
					carOrFoot = RouteVehicleType.BIKE;
				} else {
					carOrFoot = null;
				}
				final RouteType routeType;
				if (circleSearchPaneObj.isDistance())
					routeType = RouteType.SHORTEST;
				else if (circleSearchPaneObj.isTime())
					routeType = RouteType.FASTEST;
				else
					routeType = null;
				asynchronousDialog = new AbstractAsynchronousCircleSearchDialog(this.baseLayerEditorPanel.getParentWindow(), modelEnviroment) {
					private static final long serialVersionUID = 839745368832844376L;

					@Override
					protected String startAsynchronous() {
						return modelEnviroment.getAllCaller().getAsynchronousCaller().findAreasWithFootOrCarDistance(areaLayer, coordinate, carOrFoot,
								routeType, circleSearchPaneObj.getDistanceOrTimeValue(), selectedFilters, allFilters, showDefault);
					}
				};
			}

			try {
				// run() yields a pair whose first element is the found collection.
				areas = asynchronousDialog.run().getElement1();
			} catch (LogisticException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				// A NullPointerException, for instance from an unset dialog, is turned into a
				// RuntimeException; other failures are only printed and leave areas empty.
				throw new RuntimeException("Option not implemented! / Bad fetch!", e);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// True when the layer came from an active marker rather than the current layer; it
			// switches both filtering and display to marking.
			boolean markSource = areaLayer != this.baseLayerEditorPanel.getCurrentAreaLayer();

			showCircleSearchArea(filterNotShowing(areas, markSource), markSource);
		}
	}

	/**
	 * Shared base of the three search dialogs: subclasses only start the search, while the result
	 * lookup by token is common.
	 */
	private abstract class AbstractAsynchronousCircleSearchDialog extends
			AbstractGeneralAsynchronousDialog<Collection<AreaObjectModel>, AsynchronousGeneralDto<Collection<AreaObjectModel>>> {
		private static final long serialVersionUID = 1358896189483972846L;

		public AbstractAsynchronousCircleSearchDialog(Window parent, ModelEnviroment modelEnvironment) {
			super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.perimeterSearch"), ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.area.perimeterSearch"), 0, true, modelEnvironment, false);
		}

		@Override
		protected AsynchronousGeneralDto<Collection<AreaObjectModel>> getAsynchronousDto(String token) {
			return modelEnviroment.getAllCaller().getAsynchronousCaller().getFindAreasResult(token);
		}

	}

	/**
	 * Liefert den Suchmittelpunkt: die Koordinate der Suche oder die Kartenmitte.
	 */
	private Coordinate getCenterCoordinateForSearch() {
		CommonSearchAction searchAction = this.baseLayerEditorPanel.getSearchActionMenu();
		Coordinate coordinate = searchAction.getCoordinate();
		if (coordinate == null) { // Mittelpunkt der Karte als Suchpunkt
			NavigatorPanel navigatorPanel = this.baseLayerEditorPanel.getNavigatorPanel();
			Point2D.Double centerPixel = navigatorPanel.getCenterPixel();
			// Converts the centre pixel of the navigator to map coordinates before building the
			// Coordinate.
			Point2D.Double real = navigatorPanel.getReal(centerPixel);
			coordinate = navigatorPanel.getCoordinateFactory().createCoordinate(real);
		}
		return coordinate;
	}

	/**
	 * Filter nicht gezeigte aus
	 * 
	 * @param areas
	 * @return Collection<AreaObjectModel>
	 */
	private Collection<AreaObjectModel> filterNotShowing(Collection<AreaObjectModel> areas, boolean markSource) {

		Set<Long> areaObjectIdsNotToShow = this.baseLayerEditorPanel.getAreaObjectIdsNotToShow();
		// Marked results from a source layer are never filtered; otherwise objects whose id the
		// panel hides are dropped, e.g. hidden ids {4, 7} remove hits 4 and 7 but keep 5.
		if (!markSource && areaObjectIdsNotToShow != null) {
			// Result order is not kept, because hits are collected in a HashSet.
			Set<AreaObjectModel> filtered = new HashSet<AreaObjectModel>();

			for (AreaObjectModel area : areas) {
				if (!areaObjectIdsNotToShow.contains(area.getId())) {
					filtered.add(area);
				}
			}
			return filtered;
		}

		return areas;
	}

	/**
	 * Zeige Objekte der Suche
	 */
	private void showCircleSearchArea(Collection<AreaObjectModel> objects, boolean markSource) {
		// Bounding rectangle corners of all hits, used only to centre the map.
		Collection<Coordinate> coordinates = new ArrayList<Coordinate>();

		for (AreaObjectModel areaObjectModel : objects) {
			coordinates.addAll(AreaObjectModelUtil.getAreaRectangle(areaObjectModel));
		}

		if (markSource) {
			Map<AreaLayerModel, Set<AreaObjectModel>> objectMarkSetsHash = this.baseLayerEditorPanel.getObjectMarkSetsHash();
			Map<AreaLayerModel, SourceAreaMarkerActionNavigatorRenderer> areaObjectMarkers = this.baseLayerEditorPanel.getAreaObjectMarkers();
			Map<AreaLayerModel, Tupel<SourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>>> rendererMap = new HashMap<AreaLayerModel, Tupel<SourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>>>();

			for (AreaObjectModel object : objects) {
				AreaLayerModel areaLayer = object.getAreaLayer();
				// Mutates the panel's own mark-set map, creating the set for a layer on first use,
				// so the marks stay in the panel after this call.
				Set<AreaObjectModel> set = objectMarkSetsHash.get(areaLayer);
				if (set == null) {
					set = new HashSet<AreaObjectModel>();
					objectMarkSetsHash.put(areaLayer, set);
				}
				set.add(object);

				// Groups hits by layer together with that layer's marker renderer, so each
				// renderer is updated once with all its objects.
				Tupel<SourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>> tupel = rendererMap.get(areaLayer);
				if (tupel == null) {
					SourceAreaMarkerActionNavigatorRenderer sourceAreaMarkerActionNavigatorRenderer = areaObjectMarkers.get(areaLayer);

					tupel = new Tupel<SourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>>(sourceAreaMarkerActionNavigatorRenderer,
							new LinkedList<AreaObjectModel>());
					rendererMap.put(areaLayer, tupel);
				}
				tupel.getElement2().add(object);
			}

			for (Map.Entry<AreaLayerModel, Tupel<SourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>>> entry : rendererMap.entrySet()) {
				Tupel<SourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>> tupel = entry.getValue();
				// Hands each renderer its layer's hits in one call; updateMarkSets then runs once
				// after all renderers are updated.
				tupel.getElement1().addMarkedObjects(tupel.getElement2(), false);
			}
			this.baseLayerEditorPanel.updateMarkSets();
		} else {
			this.baseLayerEditorPanel.select(objects);
		}
		// Centring is skipped when nothing was found, since there are no coordinates to fit.
		if (!objects.isEmpty()) {
			this.baseLayerEditorPanel.getNavigatorPanel().center(coordinates, 1, false);
		}

		this.baseLayerEditorPanel.repaint(10);
	}
}
