/*
 * Runs a perimeter search for areas around a centre point and shows the hits on the map.
 * actionPerformed takes the centre from the search action, or from the map centre, and asks the
 * user for search options in a CircleSearchPane. It then starts one of three server searches
 * through an asynchronous dialog. The dialog starts a job that returns a token and fetches the
 * result by that token. The found areas are then either marked per layer through the subclass's
 * marker renderers or selected. The map is centred on them and repainted. Subclasses supply the
 * layer, the legend filters, the excluded ids, the navigator and the mark state.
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
import de.alrevio.peppergis.simplebasearea.action.sourcearea.AbstractSourceAreaMarkerActionNavigatorRenderer;
import de.alrevio.peppergis.simplebasearea.gui.CircleSearchPane;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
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

public abstract class AbstractCircleSearchingAction extends AbstractAction {

	private static final long serialVersionUID = -2111819106598067267L;
	private ModelEnviroment modelEnviroment;
	/**
	 * Option codes compared with CircleSearchPane.getCircleSearchOption(): 1 is a plain radius
	 * search, 2 is attribute aggregation and 3 is a route distance or time search.
	 */
	private static int PROP_PLAIN_CIRCLE=1;
	private static int PROP_ATTRIBUTE_AGGREGATION=2;
	private static int PROP_DISTANCE_TIME=3;
	private Component parent;

	public AbstractCircleSearchingAction(Component parent, ModelEnviroment modelEnviroment) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.perimeterSearch"));
		this.modelEnviroment = modelEnviroment;
		this.parent = parent;
	}

	protected abstract AreaLayerModel getAreaLayerToSearch();
	
	protected abstract AreaFilterPatternLegendDialog getAreaFilterPatternLegendDialog(AreaLayerModel areaLayer);
	
	@Override
	public void actionPerformed(ActionEvent event) {
		Coordinate coordinate = getCenterCoordinateForSearch();
		AreaLayerModel areaLayer = getAreaLayerToSearch();
		// Without a layer to search, the action does nothing and shows no dialog.
		if (areaLayer != null) {
			// Starts empty so that a failed search still leads to a valid, empty display below.
			Collection<AreaObjectModel> areas = new ArrayList<>();
			final CircleSearchPane circleSearchPaneObj = new CircleSearchPane(modelEnviroment, coordinate);
			int result = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent), circleSearchPaneObj, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.perimeterSearch"), JOptionPane.OK_CANCEL_OPTION);
			if (result == JOptionPane.OK_OPTION) {
				int option = circleSearchPaneObj.getCircleSearchOption();
				final Date date = circleSearchPaneObj.getDate();
				AreaFilterPatternLegendDialog areaFilterPatternLegendDialog = getAreaFilterPatternLegendDialog(areaLayer);
				final List<AreaFilterModel> allFilters;
				final List<AreaFilterModel> selectedFilters;
				final  Boolean showDefault;
				// The filter state is read from the legend dialog once, at the moment OK is
				// pressed. selectedFilters is copied into a new list, so later changes in the
				// legend do not reach the running search. Without a legend dialog, all three
				// values are null.
				if (areaFilterPatternLegendDialog != null) {
					allFilters = areaFilterPatternLegendDialog.getAllFilters();
					selectedFilters = new ArrayList<>(areaFilterPatternLegendDialog.getSelectedFiltersList());
					showDefault = areaFilterPatternLegendDialog.isShowDefaultSelected();
				} else {
					// The locals are final because the anonymous dialogs below capture them.
					selectedFilters = allFilters = null;
					showDefault = null;
				}
				
				AbstractAsynchronousCircleSearchDialog asynchronousDialog;
				if (option == PROP_PLAIN_CIRCLE) {
					asynchronousDialog = new AbstractAsynchronousCircleSearchDialog(SwingUtils.findWindowParent(parent), modelEnviroment) {

						private static final long serialVersionUID = 896936098528489060L;

						@Override
						protected String startAsynchronous() {
							// The pane's radius and isIncluded are read when run() calls
							// startAsynchronous, not when the dialog is built.
							return modelEnviroment.getAllCaller().getAsynchronousCaller().findAreasByEuclideanCircleSearch(coordinate, circleSearchPaneObj.getRadius(), areaLayer, circleSearchPaneObj.isIncluded(), selectedFilters, allFilters, showDefault, date);
						}
					};
				} else if (option == PROP_ATTRIBUTE_AGGREGATION) {
					asynchronousDialog = new AbstractAsynchronousCircleSearchDialog(SwingUtils.findWindowParent(parent), modelEnviroment) {

						private static final long serialVersionUID = 705660538784020720L;

						@Override
						protected String startAsynchronous() {
							// Unlike the other two searches, this one also sends the ids excluded
							// by the subclass to the server.
							return modelEnviroment.getAllCaller().getAsynchronousCaller().findAreasByAttributeAggregation(coordinate,  circleSearchPaneObj.getDescriptor(), circleSearchPaneObj.getAttributeLimit(), areaLayer, getAreaObjectIdsNotToShow(),selectedFilters, allFilters, showDefault, date );
						}
					};
				} else if (option == PROP_DISTANCE_TIME) {
					final RouteVehicleType carOrFoot;
					// Only the first checked mode counts, in the order car, foot, bike. If none is
					// set, a null vehicle type is sent.
					if(circleSearchPaneObj.isCar()){
						carOrFoot = RouteVehicleType.MOTORCAR;
					}else if(circleSearchPaneObj.isFoot()){
						carOrFoot = RouteVehicleType.FOOT;
					}else if(circleSearchPaneObj.isBike()){
						carOrFoot = RouteVehicleType.BIKE;
					}else{
						carOrFoot = null;
					}
					final RouteType routeType;
					// Distance wins over time and maps to SHORTEST, while time maps to FASTEST. If
					// neither is set, a null route type is sent.
					if(circleSearchPaneObj.isDistance()){
						routeType = RouteType.SHORTEST;
					}else if(circleSearchPaneObj.isTime()){
						routeType = RouteType.FASTEST;
					}else{
						routeType = null;
					}

					asynchronousDialog = new AbstractAsynchronousCircleSearchDialog(SwingUtils.findWindowParent(parent), modelEnviroment) {

						private static final long serialVersionUID = 839745368832844376L;

						@Override
						protected String startAsynchronous() {
							return modelEnviroment.getAllCaller().getAsynchronousCaller().findAreasWithFootOrCarDistance(areaLayer, coordinate, carOrFoot, routeType, circleSearchPaneObj.getDistanceOrTimeValue(), selectedFilters, allFilters, showDefault, date );
						}
					};
				} else {
					asynchronousDialog = null;
				}
				
				try {
					// An unknown option leaves the dialog null, so run() throws
					// NullPointerException, which is rethrown as a RuntimeException. A
					// NullPointerException raised inside run() takes the same path. Other
					// exceptions are only printed, and areas stays the empty list.
					areas = asynchronousDialog.run().getElement1();
				} catch (LogisticException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					throw new RuntimeException("Option not implemented! / Bad fetch!", e);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// markSource decides both whether excluded ids are filtered out and whether the
				// hits are marked or selected.
				boolean markSource = isMarkSource(areaLayer);
				showCircleSearchArea(filterNotShowing(areas, markSource), markSource);
			}
		}
	}
	
	/**
	 * Ids of areas to leave out; null means no exclusion. It is read both for the aggregation
	 * search and for filterNotShowing.
	 */
	protected abstract Collection<Long> getAreaObjectIdsNotToShow();
	
	protected abstract boolean isMarkSource(AreaLayerModel areaLayer);
	
	protected abstract NavigatorPanel getNavigatorPanel();
	
	protected abstract CommonSearchAction getSearchAction();
	
	/**
	 * Shared base for the three search dialogs. Each subclass only starts its own server job and
	 * returns its token, while this class fetches the result for that token from
	 * getFindAreasResult.
	 */
	private abstract class AbstractAsynchronousCircleSearchDialog extends AbstractGeneralAsynchronousDialog<Collection<AreaObjectModel>, AsynchronousGeneralDto<Collection<AreaObjectModel>>> {

		private static final long serialVersionUID = 1358896189483972846L;

		public AbstractAsynchronousCircleSearchDialog(Window parent, ModelEnviroment modelEnvironment) {
			super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.perimeterSearch"), ModelEnviroment.getMessageResolver().resolveMessage("messages.area.perimeterSearch") , 0, true, modelEnvironment, false);
		}

		@Override
		protected AsynchronousGeneralDto<Collection<AreaObjectModel>> getAsynchronousDto(String token) {
			return modelEnviroment.getAllCaller().getAsynchronousCaller().getFindAreasResult(token);
		}
		
	}

	/**
	 * Prefers the coordinate held by the search action. Only when it is null does it use the map:
	 * the navigator's centre pixel is converted to a real-world point and wrapped as a Coordinate.
	 */
	private Coordinate getCenterCoordinateForSearch() {
		CommonSearchAction searchAction = getSearchAction();
		Coordinate coordinate = searchAction.getCoordinate();
		if (coordinate == null) {
			NavigatorPanel navigatorPanel = getNavigatorPanel();
			Point2D.Double centerPixel = navigatorPanel.getCenterPixel();
			Point2D.Double real = navigatorPanel.getReal(centerPixel);
			coordinate = navigatorPanel.getCoordinateFactory().createCoordinate(real);
		}
		return coordinate;
	}
	
	/**
	 * When marking, or when there is no exclusion list, it returns the input collection itself.
	 * Otherwise it returns a new HashSet, which loses order. Example: hits with ids 1, 2 and 3 and
	 * excluded ids [2] give {1, 3}.
	 */
	private Collection<AreaObjectModel> filterNotShowing(Collection<AreaObjectModel> areas, boolean markSource) {
		Collection<Long> areaObjectIdsNotToShow = getAreaObjectIdsNotToShow();
		if (!markSource && areaObjectIdsNotToShow != null) {
			Set<AreaObjectModel> filtered = new HashSet<>();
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
	 * The returned map is changed in place: new layer sets are put into it and objects are added,
	 * so it must be a modifiable map owned by the subclass.
	 */
	protected abstract Map<AreaLayerModel, Set<AreaObjectModel>> getObjectMarkSetsHash();
	
	protected abstract Map<AreaLayerModel, ? extends AbstractSourceAreaMarkerActionNavigatorRenderer> getAreaObjectMarkers();
	
	protected abstract void updateMarkSets();
	
	protected abstract void select(Collection<AreaObjectModel> objects);
	
	/**
	 * Collects the rectangle corners of every hit so the map can be centred on all of them
	 * together.
	 */
	private void showCircleSearchArea(Collection<AreaObjectModel> objects, boolean markSource) {
		Collection<Coordinate> coordinates = new ArrayList<>(); 
		for (AreaObjectModel areaObjectModel : objects) {
			coordinates.addAll(AreaObjectModelUtil.getAreaRectangle(areaObjectModel));
		}
		if (markSource) {
			Map<AreaLayerModel, Set<AreaObjectModel>> objectMarkSetsHash = getObjectMarkSetsHash();
			Map<AreaLayerModel, ? extends AbstractSourceAreaMarkerActionNavigatorRenderer> areaObjectMarkers = getAreaObjectMarkers();
			
			// Groups the hits by layer, so each layer's renderer gets a single addMarkedObjects
			// call. Example: A and B on layer L1 and C on L2 lead to two calls, one with [A, B]
			// and one with [C].
			Map<AreaLayerModel, Tupel<AbstractSourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>>> rendererMap = new HashMap<>(); 
			for (AreaObjectModel object : objects) {
				AreaLayerModel areaLayer = object.getAreaLayer();
				Set<AreaObjectModel> set = objectMarkSetsHash.get(areaLayer);
				// A layer's mark set is created on its first hit and stored in the shared map, so
				// later hits on that layer reuse it.
				if (set == null) {
					set = new HashSet<>();
					objectMarkSetsHash.put(areaLayer, set);
				}
				set.add(object);
				Tupel<AbstractSourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>> tupel = rendererMap.get(areaLayer);
				if (tupel == null) {
					AbstractSourceAreaMarkerActionNavigatorRenderer sourceAreaMarkerActionNavigatorRenderer = areaObjectMarkers.get(areaLayer);
					tupel = new Tupel<>(sourceAreaMarkerActionNavigatorRenderer, new LinkedList<AreaObjectModel>());
					rendererMap.put(areaLayer, tupel);
				}
				tupel.getElement2().add(object);
			}
			for (Map.Entry<AreaLayerModel, Tupel<AbstractSourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>>> entry : rendererMap.entrySet()) {
				Tupel<AbstractSourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>> tupel = entry.getValue();
				tupel.getElement1().addMarkedObjects(tupel.getElement2(), false);
			}
			// Runs after every renderer has received its objects, so the mark sets are updated
			// once for the whole search.
			updateMarkSets();
		} else {
			select(objects);
		}
		// Centring is skipped for zero hits, since there would be no coordinates to frame. The
		// repaint still runs, so marks or selections that were cleared show up.
		if (!objects.isEmpty()) {
			getNavigatorPanel().center(coordinates, 1d, false);
		}
		getNavigatorPanel().repaint(10l);
	}
	
	
}
