package de.alrevio.peppergis.simplebasearea.action.circle;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.action.search.CommonSearchAction;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractGeneralAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.AreaFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCircleSearchParameterDto;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.AbstractSourceAreaMarkerActionNavigatorRenderer;
import de.alrevio.peppergis.simplebasearea.gui.circle.AbstractSubCircleSearchPane;
import de.alrevio.peppergis.simplebasearea.gui.circle.CircleSearchPane;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * A Swing action that asks for circle search parameters in a modal dialog, runs the search
 * asynchronously, and shows and optionally marks the found areas. Subclasses supply the layer, the
 * filters, the mark handling and the price search.
 */
public abstract class AbstractCircleSearchingAction extends AbstractAction {
	
	private static final long serialVersionUID = -2111819106598067267L;


	/**
	 * All these values are mapped to a specific method.
	 */
	public enum SearchType {
		PLAIN_CIRCLE,
		ATTRIBUTE_AGGREGATION,
		DISTANCE_TIME,
		PRICE
	}
	
	/**
	 * What will be done with the result of the search.
	 */
	public enum MarkSourceType {
		/**
		 * Do not mark the resulting areas
		 */
		NONE,
		/**
		 * Append these areas to already existing marked areas
		 */
		APPEND,
		/**
		 * Reset all marked areas and only add the result of the search 
		 */
		REPLACE,
		/**
		 * Reset all marked areas, but do not add new ones
		 */
		CLEAR
	}
	
	private ModelEnviroment modelEnviroment;

	private Component parent;

	private ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider;
	private DateProvider dateProvider;

	/**
	 * The action's name comes from the same message key as the dialog titles.
	 */
	public AbstractCircleSearchingAction(Component parent, ModelEnviroment modelEnviroment, ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider, DateProvider dateProvider) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.perimeterSearch"));
		this.modelEnviroment = modelEnviroment;
		this.areaObjectProvider = areaObjectProvider;
		this.parent = parent;
		this.dateProvider = dateProvider;
	}
	
	/**
	 * Returns the area layer for the search.
	 * @return The area layer to search.
	 */
	protected abstract AreaLayerModel getAreaLayerToSearch();
	
	/**
	 * Returns the area filter legend dialog which is used by default. If the action provides
	 * own filter options it is returned as well.
	 * 
	 * @param areaLayer The search areas.
	 * @return The legend dialog. Can be <code>null</code>.
	 */
	protected abstract AreaFilterPatternLegendDialog getAreaFilterPatternLegendDialog(AreaLayerModel areaLayer);
	
	/**
	 * Returns the allowed search types for this action.
	 * 
	 * @return The types which are available.
	 */
	protected abstract Set<SearchType> getAllowedSearchTypes();
	
	/**
	 * Returns the necessary data for the creation of the distribution order. If the action
	 * should not create legal orders it should return as much <code>null</code> values as possible.
	 * 
	 * @return The necessary data for a creation of the circle search.
	 */
	protected abstract DistributionOrderCircleSearchParameterDto getDistributionOrderCircleSearchParameterDto();

	/**
     * Calculated default descriptor for order attributes
     */
	protected abstract AreaAttributeValueDescriptorModel getPreselectAreaAttributeValueDescriptorModel();
	
	/**
	 * Mainly the action method opens up the own dialog to ask user for explicit search parameters,
	 * maybe some available areas must be added to get more search issues. Also filter the search.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		
		// Taken once, before the dialog opens. Every search started from this dialog uses this
		// center.
		final Coordinate coordinate = getCenterCoordinateForSearch();
		
		AreaLayerModel areaLayer = getAreaLayerToSearch();

		// User wants to search or cancel
		if (areaLayer != null) {
			Set<SearchType> allowedSearchTypes = getAllowedSearchTypes();
			
			// Maps the MIX attribute of each product to its pair of (brutto, netto) CALCULATION
			// descriptors. Either element of the pair may be null.
			Map<AreaAttributeValueDescriptorModel, Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueDescriptorModel>> fixDescriptors = 
				new HashMap<AreaAttributeValueDescriptorModel, Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueDescriptorModel>>();
			
			AreaCaller areaCaller = modelEnviroment.getAllCaller().getAreaCaller();
			
			Map<Product, Map<DistributionOrderCountingType, Tupel<AreaAttributeValueDescriptorModel, Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorModel>>>> countingDescriptors =
				areaCaller.getCountingDescriptors();
			
			Map<DistributionOrderCountingType, Tupel<AreaAttributeValueDescriptorModel, Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorModel>>> countingTypeMap = 
				countingDescriptors.get(Product.LEAFLET);
			
			if (countingTypeMap != null) {
				
				Tupel<AreaAttributeValueDescriptorModel, Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorModel>> tupel = 
					countingTypeMap.get(DistributionOrderCountingType.MIX);
				
				if (tupel != null) {
					
					AreaAttributeValueDescriptorModel attribute = tupel.getElement1();
					
					if (attribute != null) {
						
						AreaAttributeValueDescriptorModel bruttoDescriptor = null;
						AreaAttributeValueDescriptorModel nettoDescriptor = null;

						// Only the CALCULATION use is taken from the BRUTTO and NETTO entries. A
						// missing entry or use map leaves that descriptor null.
						tupel = countingTypeMap.get(DistributionOrderCountingType.BRUTTO);
						Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorModel> countingUseMap = tupel != null ? tupel.getElement2() : null;
						if (countingUseMap != null) {
							bruttoDescriptor = countingUseMap.get(DistributionOrderCountingUseType.CALCULATION);
						}

						tupel = countingTypeMap.get(DistributionOrderCountingType.NETTO);
						countingUseMap = tupel != null ? tupel.getElement2() : null;
						if (countingUseMap != null) {
							nettoDescriptor = countingUseMap.get(DistributionOrderCountingUseType.CALCULATION);
						}
						
						fixDescriptors.put(attribute, new Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueDescriptorModel>(bruttoDescriptor, nettoDescriptor));
						
					}
				}
			}

			// Same lookup for WEEKLY_PAPER. If it has the same MIX attribute as LEAFLET, this put
			// replaces the LEAFLET pair.
			countingTypeMap = countingDescriptors.get(Product.WEEKLY_PAPER);
			if (countingTypeMap != null) {
				
				Tupel<AreaAttributeValueDescriptorModel, Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorModel>> tupel = 
					countingTypeMap.get(DistributionOrderCountingType.MIX);
				
				if (tupel != null) {
					
					AreaAttributeValueDescriptorModel attribute = tupel.getElement1();
					
					if (attribute != null) {
						
						AreaAttributeValueDescriptorModel bruttoDescriptor = null;
						AreaAttributeValueDescriptorModel nettoDescriptor = null;

						tupel = countingTypeMap.get(DistributionOrderCountingType.BRUTTO);
						Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorModel> countingUseMap = tupel != null ? tupel.getElement2() : null;
						if (countingUseMap != null) {
							bruttoDescriptor = countingUseMap.get(DistributionOrderCountingUseType.CALCULATION);
						}

						tupel = countingTypeMap.get(DistributionOrderCountingType.NETTO);
						countingUseMap = tupel != null ? tupel.getElement2() : null;
						if (countingUseMap != null) {
							nettoDescriptor = countingUseMap.get(DistributionOrderCountingUseType.CALCULATION);
						}
						
						fixDescriptors.put(attribute, new Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueDescriptorModel>(bruttoDescriptor, nettoDescriptor));

					}
				}
			}		
			
			final CircleSearchPane circleSearchPaneObj = new CircleSearchPane(modelEnviroment, coordinate, allowedSearchTypes, dateProvider, fixDescriptors,
					getPreselectAreaAttributeValueDescriptorModel());
			
			// Application modal, so setVisible blocks until OK or Cancel disposes the dialog.
			final CommonDialog dialog = new CommonDialog(SwingUtils.findWindowOrInternalFrameParent(parent), 
					ModelEnviroment.getMessageResolver().resolveMessage("messages.area.perimeterSearch"), 
					Dialog.ModalityType.APPLICATION_MODAL)
			{
				private static final long serialVersionUID = -7359392681713753067L;

				@Override
				protected Action getOkAction() {
					return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
						
						private static final long serialVersionUID = 3812380534236074980L;

						@Override
						public void actionPerformed(ActionEvent e) {
							
							/**
							 * Result of our asynchronous action
							 */
							List<Collection<AreaObjectModel>> areas = Collections.emptyList();
							
							SearchType option = circleSearchPaneObj.getCircleSearchOption();
							Date date = circleSearchPaneObj.getDate();
							
							// Asked for when OK is pressed, so the filter selection at that moment
							// is used.
							AreaFilterPatternLegendDialog areaFilterPatternLegendDialog = getAreaFilterPatternLegendDialog(areaLayer);
							
							List<AreaFilterModel> allFilters;
							List<AreaFilterModel> selectedFilters;
							Boolean showDefault;
							
							// In this dialog filters can be selected. 
							
							AbstractAsynchronousCircleSearchDialog asynchronousDialog = null;
							
							List<String> headers = null;
							
							if (areaFilterPatternLegendDialog != null) {
								allFilters = areaFilterPatternLegendDialog.getAllFilters();						
								
								// A copy, so later changes to the legend's selection do not alter
								// the list handed to the search.
								selectedFilters = new ArrayList<AreaFilterModel>(areaFilterPatternLegendDialog.getSelectedFiltersList());	
								
								showDefault = areaFilterPatternLegendDialog.isShowDefaultSelected();
								
							} else {
								// Without a legend dialog all three filter values are passed on as
								// null.
								selectedFilters = null;
								allFilters = null;
								showDefault = null;
							}
							
							if (option == null) {
								// should never happen but better safe than sorry
							} else {
							
								// par carries the layer, the pane and the option to
								// doMoreInDialog. Headers stay null here and are built only once
								// the result exists.
								AncillaryParameters par = new AncillaryParameters();
								par.areaLayer = areaLayer;
								par.circleSearchPaneObj = circleSearchPaneObj;
								par.headers = headers;
								par.option = option;
								
								/**
								 * Watch out: All specific search options are passed on to the server and therefore changes on client side must
								 * be done on server side as well!
								 */
								switch (option) {
								case PLAIN_CIRCLE:
										
									asynchronousDialog = createPlainCircleDialog(coordinate, areaLayer, circleSearchPaneObj, date, selectedFilters, allFilters, showDefault, par);
		
									break;
		
								case ATTRIBUTE_AGGREGATION:
									/**
									 * for example searching circle with target count
									 */
									asynchronousDialog = createAttributeCircleDialog(coordinate, areaLayer, circleSearchPaneObj, date, selectedFilters, allFilters, showDefault, par);
										
		
									break;
		
								case DISTANCE_TIME:

									asynchronousDialog = createDistanceTimeDialog(coordinate, areaLayer, circleSearchPaneObj, date, selectedFilters, allFilters, showDefault,
											par);
									
									break;

								case PRICE:

									asynchronousDialog = createPriceDialog(coordinate, areaLayer, circleSearchPaneObj, date, selectedFilters, allFilters, showDefault, par);
									
									break;
									
									
								default:
									// should never happen but better safe than sorry
									break;
								}
							}
							
							// At this point we have our data
							try {
								// Any NullPointerException is rethrown wrapped, including the one
								// raised when no dialog was created for the option.
								// LogisticException and other exceptions are only printed, and the
								// dialog still closes.
								areas =	asynchronousDialog.run().getElement1();
							} catch (LogisticException ex) {
								ex.printStackTrace();
							} catch (NullPointerException ex) {
								throw new RuntimeException("Option not implemented! / Bad fetch!", ex);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
								
							// Closes the parameter dialog whether the search succeeded or failed.
							dispose();
						}
					};
				}

				@Override
				protected Action getCancelAction() {
					return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
						
						private static final long serialVersionUID = -922695865858064266L;

						@Override
						public void actionPerformed(ActionEvent e) {
							dispose();
						}
					};
				}
	
				@Override
				protected Component getMainComponent() {
					return circleSearchPaneObj;
				}
			};	
			// The layout is built before the first pack so that pack measures the real content.
			dialog.buildLayout();
			dialog.setResizable(false);
	
			/** 
			 * If the parameter dialog will grow we have to adjust the dialog.
			 */
			circleSearchPaneObj.addParameterCountChangedListener(new AbstractSubCircleSearchPane.ParameterCountChangedListener() {
				
				@Override
				public void parameterCountChanged() {
				
					// Revalidation comes before pack so that pack sees the new preferred sizes.
					SwingUtils.revalidateRek(dialog.getContentPane());		
					
					dialog.getContentPane().repaint();
					
					dialog.pack();
				}
			});
			
			dialog.pack();
			
			SwingUtils.centerDialog(dialog, parent);
			
			dialog.setVisible(true);
			
		}
	}

	/**
	 * Produces one header per radius and walks filterNotShowing in step, because result collection
	 * i belongs to radius i. With fewer collections than radii, iter.next() throws
	 * NoSuchElementException. Example: radius 500 and a blank suffix give "<radius text> ≤ 500". A
	 * suffix "x" gives "<radius text> ≤ 500 x".
	 */
	private List<String> createPlainCircleHeaders(final CircleSearchPane circleSearchPaneObj, List<Collection<AreaObjectModel>> filterNotShowing) {
		
		List<Integer> radius = circleSearchPaneObj.getRadius();
		
		List<String> result = new ArrayList<String>(radius.size());
		
		final String radiusText = ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.radiusSpinner");
		
		// the result collections must be sorted alike the search list
		Iterator<Collection<AreaObjectModel>> iter = filterNotShowing.iterator();
		
		radius.forEach((r) -> {
			
			Collection<AreaObjectModel> col = iter.next();
			
			String suffix = getTitleSuffix(col);
	
			result.add(radiusText + " \u2264 " + r + (StringUtil.isBlank(suffix) ? "" : " " + suffix));});
		
		return result;
	}

	/**
	 * Works like the radius headers but uses the descriptor name and the attribute limits.
	 * Collection i must belong to limit i.
	 */
	private List<String> createAttributeCircleHeaders(final CircleSearchPane circleSearchPaneObj, List<Collection<AreaObjectModel>> filterNotShowing) {
		
		final AreaAttributeValueDescriptorModel descriptor = circleSearchPaneObj.getDescriptor();
		
		final String descName = descriptor.getName();
		
		List<Integer> limits = circleSearchPaneObj.getAttributeLimits();
		
		List<String> result = new ArrayList<String>(limits.size());
		
		// the result collections must be sorted alike the search list
		Iterator<Collection<AreaObjectModel>> iter = filterNotShowing.iterator();
		
		limits.forEach((l) -> {
			
			Collection<AreaObjectModel> col = iter.next();

			String suffix = getTitleSuffix(col);

			result.add(descName + " \u2264 " + l + (StringUtil.isBlank(suffix) ? "" : " " + suffix));});
		
		return result;
	}
	
	/**
	 * Create the circle headers.
	 * 
	 * @param circleSearchPaneObj The user defined parameter.
	 * @param filterNotShowing The result containers
	 * 
	 * @return The the textual information of the result parts.
	 */
	protected abstract List<String> createPriceHeaders(final CircleSearchPane circleSearchPaneObj, List<Collection<AreaObjectModel>> filterNotShowing);

	/**
	 * Creates the asynchronous dialog to get the price data from the server.
	 * 
	 * @param coordinate The center of the circle.
	 * @param areaLayer The area layer to search on
	 * @param circleSearchPaneObj The user defined parameters
	 * @param date The date for the price calculation
	 * @param selectedFilters The filter for the legend
	 * @param allFilters all possible filters under a special legend
	 * @param par Other parameters.
	 * @return The dialog
	 */
	protected abstract AbstractAsynchronousCircleSearchDialog createPriceDialog(final Coordinate coordinate, final AreaLayerModel areaLayer, final CircleSearchPane circleSearchPaneObj,
			Date date, List<AreaFilterModel> selectedFilters, List<AreaFilterModel> allFilters, Boolean showDefault, AncillaryParameters par);

	/**
	 * Whenever a new title must be calculate this method is called. This way the action can decide by itself what should displayed to the user.
	 * 
	 * @param col The areas of the presentation group.
	 * @return The individually text suffix
	 */
	protected abstract String getTitleSuffix(Collection<AreaObjectModel> col);

	protected Component getParent() {
		return parent;
	}
	
	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	/**
	 * Creates the asynchronous dialog for distance and time search.
	 * 
	 * @param coordinate Center of the operation
	 * @param areaLayer The search in this area layer
	 * @param circleSearchPaneObj The user defined parameters for this search
	 * @param date The date for all time oriented operations
	 * @param selectedFilters Filtering of the search force property.
	 * @param allFilters For creating the complete filter legend.
	 * @param par Other parameter
	 * @return The dialog defined by the action.
	 */
	private AbstractAsynchronousCircleSearchDialog createDistanceTimeDialog(final Coordinate coordinate, final AreaLayerModel areaLayer,
			final CircleSearchPane circleSearchPaneObj, Date date, List<AreaFilterModel> selectedFilters, List<AreaFilterModel> allFilters, Boolean showDefault, AncillaryParameters par) {
		
		// Vehicle and route type are read when the dialog is created. The distance or time values
		// are read only when the search starts.
		Tupel<RouteVehicleType, RouteType> tupel =circleSearchPaneObj.getDistanceOrTimeDefaultValues();
		
		final RouteVehicleType carOrFoot = tupel.getElement1();
		final RouteType routeType = tupel.getElement2();
		
		AbstractAsynchronousCircleSearchDialog asynchronousDialog = 
			new AbstractAsynchronousCircleSearchDialog(SwingUtils.findWindowParent(parent), modelEnviroment) {

				private static final long serialVersionUID = 839745368832844376L;

				@Override
				protected String startAsynchronous() {
					return modelEnviroment.getAllCaller().getAsynchronousCaller().findAreasWithFootOrCarDistance(
							areaLayer, coordinate, carOrFoot, routeType, 
							circleSearchPaneObj.getDistanceOrTimeValues(), selectedFilters, allFilters, showDefault, date,
							getDistributionOrderCircleSearchParameterDto());
				}
				
				@Override
				protected Object getAncillaryParameters() {
					return par;
				}
			};							
			
		return asynchronousDialog;
	}

	/**
	 * The label depends on the route type. FASTEST uses the time text and SHORTEST the distance
	 * text, and only these two are handled. Example: "<time> (<vehicle>) ≤ 15" for a value of 15.
	 */
	private List<String> createDistanceTimeHeaders(final CircleSearchPane circleSearchPaneObj, List<Collection<AreaObjectModel>> filterNotShowing) {

		Tupel<RouteVehicleType, RouteType> tupel =circleSearchPaneObj.getDistanceOrTimeDefaultValues();
		RouteVehicleType carOrFoot = tupel.getElement1();
		RouteType routeType = tupel.getElement2();

		List<Integer> distanceOrTime = circleSearchPaneObj.getDistanceOrTimeValues();
		
		List<String> result = new ArrayList<String>(distanceOrTime.size());
		
		StringBuilder sb = null;

		switch(routeType) { 
		case FASTEST: sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.time")); break; 
		case SHORTEST:   sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.distance")); break; 
		}
		
		sb.append(" (").append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(carOrFoot));
		
		sb.append(") \u2264 ");
		
		final String lString = sb.toString();
		
		// the result collections must be sorted alike the search list
		Iterator<Collection<AreaObjectModel>> iter = filterNotShowing.iterator();
		
		distanceOrTime.forEach((dt) -> {
			
			Collection<AreaObjectModel> col = iter.next();
			
			String suffix = getTitleSuffix(col);
			
			result.add(lString + dt + (StringUtil.isBlank(suffix) ? "" : " " + suffix));});
		
		return result;			
	}
	
	/**
	 * Creates the asynchronous dialog for environment circle parameters.
	 * 
	 * @param coordinate Center of circle.
	 * @param areaLayer in this area layer.
	 * @param circleSearchPaneObj The user defined parameter
	 * @param date Filtering or other time defined parameters
	 * @param selectedFilters Filtering of the search result
	 * @param allFilters For complete filter legend.
	 * @param par Other parameters
	 * @return The dialog defined by the action.
	 */
	private AbstractAsynchronousCircleSearchDialog createAttributeCircleDialog(final Coordinate coordinate, final AreaLayerModel areaLayer, 
			final CircleSearchPane circleSearchPaneObj, Date date, List<AreaFilterModel> selectedFilters, List<AreaFilterModel> allFilters, Boolean showDefault, AncillaryParameters par) {
		
		return 
			new AbstractAsynchronousCircleSearchDialog(SwingUtils.findWindowParent(parent), modelEnviroment) {

				private static final long serialVersionUID = 705660538784020720L;

				@Override
				protected String startAsynchronous() {
					// Limits are read from the pane when the search starts and widened to double.
					// Example: [100, 250] becomes [100.0, 250.0].
					List<Integer> attributeLimits = circleSearchPaneObj.getAttributeLimits();
					List<Double> doubleLimits = new ArrayList<Double>(attributeLimits.size());
					attributeLimits.forEach((i) -> {doubleLimits.add(i.doubleValue());});
					return modelEnviroment.getAllCaller().getAsynchronousCaller().findAreasByAttributeAggregation(
							coordinate, circleSearchPaneObj.getDescriptor(), doubleLimits, areaLayer, getAreaObjectIdsNotToShow(), selectedFilters, allFilters, showDefault, date,
							getDistributionOrderCircleSearchParameterDto(), circleSearchPaneObj.getBruttoDescriptor(), circleSearchPaneObj.getNettoDescriptor());
				}
				
				@Override
				protected Object getAncillaryParameters() {
					return par;
				}
			};
	}

	/**
	 * Creates the asynchronous dialog for plain circle search. 
	 */
	private AbstractAsynchronousCircleSearchDialog createPlainCircleDialog(final Coordinate coordinate, final AreaLayerModel areaLayer,
			final CircleSearchPane circleSearchPaneObj, Date date, final List<AreaFilterModel> selectedFilters, List<AreaFilterModel> allFilters, Boolean showDefault, AncillaryParameters par) {
		return 
			new AbstractAsynchronousCircleSearchDialog(SwingUtils.findWindowParent(parent), modelEnviroment) {

				private static final long serialVersionUID = 896936098528489060L;

				@Override
				protected String startAsynchronous() {
					// The pane's isIncluded flag is sent along with the radii.
					return modelEnviroment.getAllCaller().getAsynchronousCaller().findAreasByEuclideanCircleSearch(
							coordinate, circleSearchPaneObj.getRadius(), areaLayer, circleSearchPaneObj.isIncluded(), selectedFilters, allFilters, showDefault, date,
							getDistributionOrderCircleSearchParameterDto());
				}

				@Override
				protected Object getAncillaryParameters() {
					return par;
				}
			};
	}

	/**
	 * Some ids should not be marked as found objects. See method <code>isIncluded()</code> in 
	 * <code>CircleSearchPane</code>.
	 * 
	 * @return Ids that maybe are not be used as found IDs.
	 */
	protected abstract Collection<Long> getAreaObjectIdsNotToShow();
	
	/**
	 * First and default implementation of a search dialog.
	 */
	public abstract class AbstractAsynchronousCircleSearchDialog extends AbstractGeneralAsynchronousDialog<List<Collection<AreaObjectModel>>, AsynchronousDto<List<Collection<AreaObjectModel>>>> {
		
		private static final long serialVersionUID = 1358896189483972846L;

		public AbstractAsynchronousCircleSearchDialog(Window parent, ModelEnviroment modelEnvironment) {
			super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.perimeterSearch"), 
					ModelEnviroment.getMessageResolver().resolveMessage("messages.area.perimeterSearch"), 0, true, modelEnvironment, false);
		}
		
		@Override
		protected AsynchronousDto<List<Collection<AreaObjectModel>>> getAsynchronousDto(String token) {
			// Fetches the result for the given token through the same asynchronous caller that
			// starts the searches.
			return modelEnviroment.getAllCaller().getAsynchronousCaller().getFindAreasResult(token);
		}
		
		@Override
		protected void doSomeExtra(List<Collection<AreaObjectModel>> resultingTs, Object ancillaryParameters) {
			super.doSomeExtra(resultingTs, ancillaryParameters);
			
			// The cast holds because every dialog built in this class returns its
			// AncillaryParameters from getAncillaryParameters.
			doMoreInDialog(resultingTs, (AncillaryParameters)ancillaryParameters);
		}		
	}	
	
	
	/**
	 * After the search has finished this method is called.
	 */
	protected void doMoreInDialog(List<Collection<AreaObjectModel>> areas, AncillaryParameters par) {
		
		/**
		 * Possible areas to mark.
		 */			
		MarkSourceType markSource = getMarkSource(par.areaLayer, areas);

		/**
		 * Filter the blockedIds from the result lists if markSource allows a filter
		 */
		List<Collection<AreaObjectModel>> filterNotShowing = filterNotShowing(areas, markSource);
		
		/**
		 * iff blocked ids are removed then this move might result in a better marking
		 */
		markSource = getMarkSourceAfterFilter(par.areaLayer, areas, markSource);

		// create different labels for showing the search result
		if (par.option != null) {
			
			switch (par.option) {
			
				case PLAIN_CIRCLE:			
					par.headers = createPlainCircleHeaders(par.circleSearchPaneObj, filterNotShowing);
					break;
					
				case ATTRIBUTE_AGGREGATION:
					par.headers = createAttributeCircleHeaders(par.circleSearchPaneObj, filterNotShowing);
					break;
					
				case DISTANCE_TIME:
					par.headers = createDistanceTimeHeaders(par.circleSearchPaneObj, filterNotShowing);
					break;
	
				case PRICE:
					par.headers = createPriceHeaders(par.circleSearchPaneObj, filterNotShowing);
					break;
					
				default:
					// should not happen put better safe than sorry
			}
			
		}
		
		/**
		 * Each result part is paired with its header label.
		 */						
		List<Tupel<Collection<AreaObjectModel>, String>> result = new ArrayList<Tupel<Collection<AreaObjectModel>, String>>(filterNotShowing.size()); 
		
		// One header is consumed per result collection, so par.headers must hold at least as many
		// entries as filterNotShowing has collections. Pairing is by position.
		Iterator<String> hIter = par.headers.iterator();
		
		filterNotShowing.forEach((c) -> {result.add(new Tupel<Collection<AreaObjectModel>, String>(c, hIter.next()));});
						
			
		/**
		 * MarkSourceType.NONE...MarkSourceType.REPLACE
		 */
		showCircleSearchArea(result, markSource);				
		
	}

	/**
	 * Can be overridden to get different behavior of the search action. 
	 * 
	 * @return See <code>getMarkSource(...)</code>
	 */
	protected MarkSourceType getMarkSourceAfterFilter(AreaLayerModel areaLayer, List<Collection<AreaObjectModel>> areas, MarkSourceType markSource) {
		// By default the mark source from getMarkSource is kept unchanged.
		return markSource;
	}

	/**
	 * Uses the search action's coordinate. When that is null, it falls back to the current center
	 * of the map view, converted from pixel to real to coordinate.
	 */
	private Coordinate getCenterCoordinateForSearch() {
		CommonSearchAction searchAction = getSearchAction();

		Coordinate coordinate = searchAction.getCoordinate();
		
		if (coordinate == null) {
			final NavigatorPanel navigatorPanel = getNavigatorPanel();
			
			Point2D.Double centerPixel = navigatorPanel.getCenterPixel();

			Point2D.Double real = navigatorPanel.getReal(centerPixel);
			coordinate = navigatorPanel.getCoordinateFactory().createCoordinate(real);
		}
		return coordinate;
	}

	/**
	 * Filtering applies only to NONE. APPEND, REPLACE and CLEAR return the input list unchanged,
	 * and so does a null id collection. The outer list keeps its size and order, so the headers
	 * still line up. Each inner collection becomes a HashSet, which drops duplicates and any order
	 * within the collection.
	 */
	private List<Collection<AreaObjectModel>> filterNotShowing(List<Collection<AreaObjectModel>> areas,
			MarkSourceType markSource) {
		
		Collection<Long> areaObjectIdsNotToShow = getAreaObjectIdsNotToShow();
		
		if (areaObjectIdsNotToShow == null) {
			return areas;
		} else {
			switch (markSource) {
				case APPEND:
					return areas;
					
				case REPLACE:
					return areas;

				case CLEAR:
					return areas;
					
				case NONE: 
					
					List<Collection<AreaObjectModel>> result = new ArrayList<Collection<AreaObjectModel>>(areas.size());
					
					areas.forEach((l) -> {
						Set<AreaObjectModel> filtered = new HashSet<AreaObjectModel>();
						for (AreaObjectModel area : l) {
							// Membership uses equals on the id, so the collection must hold Long
							// values for a match.
							if (!areaObjectIdsNotToShow.contains(area.getId())) {
								filtered.add(area);
							}
						}
						
						result.add(filtered);
					});
					
					return result;
					
				default: 
					return areas;
			}
		}
	}

	/**
	 * Return the source how to handle/mark the incoming objects from asynchronous search.
	 * 
	 * @param areaLayer Layer to search in.
	 * @param areas The search result
	 * @return How and/or if to mark them
	 */
	protected abstract MarkSourceType getMarkSource(AreaLayerModel areaLayer, List<Collection<AreaObjectModel>> areas);

	protected abstract NavigatorPanel getNavigatorPanel();

	/**
	 * The search action from the base area.
	 * @return The search action returned from the gui
	 */
	protected abstract CommonSearchAction getSearchAction();


	/**
	 * Gets the actual mark sets
	 */
	protected abstract Map<AreaLayerModel, Set<AreaObjectModel>> getObjectMarkSetsHash();
	
	/**
	 * Depending on the action the current way to mark objects are returned.
	 * 
	 * @return The marker renderers per area layer.
	 */
	protected abstract Map<AreaLayerModel, ? extends AbstractSourceAreaMarkerActionNavigatorRenderer> getAreaObjectMarkers();

	/**
	 * Updates the sets.
	 */
	protected abstract void updateMarkSets();

	/**
	 * Selects the given area objects.
	 * 
	 * @param areaObjects The items to select.
	 */
	protected abstract void select(Collection<AreaObjectModel> areaObjects);
	
	/**
	 * Returns the area layer renderer needed to show the search result.
	 * 
	 * @return the area layer renderer needed to show the search result.
	 */
	protected abstract AreaLayerRenderer getAreaLayerRenderer();

	/**
	 * Shows the search result and marks the found areas depending on the mark source.
	 */
	private void showCircleSearchArea(List<Tupel<Collection<AreaObjectModel>, String>> objects, MarkSourceType markSource) {
		
		// An object found in several result collections appears in flat once per collection.
		List<AreaObjectModel> flat = new LinkedList<AreaObjectModel>();
		
		objects.forEach((t) -> {flat.addAll(t.getElement1());});
		
		// NONE leaves existing marks untouched, but the result is still shown and the view still
		// centered.
		switch (markSource) {

		case APPEND :
			
			
			addMarkResult(flat, false);
			
			break;
			
		case REPLACE :
			addMarkResult(flat, true);
			
			break;

		case CLEAR :
	
			// An empty list with replace clears the marks on every layer that had any.
			addMarkResult(Collections.<AreaObjectModel>emptyList(), true); 
			
			break;
			
		default :
			
			break;
		}
		
		// Set for every mark source, so the result display does not depend on marking.
		getAreaLayerRenderer().getAreaLayerRendererCircleSearchResult().setResult(objects);
		
		doAdditionalSettings(flat);
		
		center(flat);		
		
		// Asks for a repaint within 10 milliseconds.
		getNavigatorPanel().repaint(10L);
	}

	/**
	 * Adds or replaces all found objects.
	 */
	private void addMarkResult(List<AreaObjectModel> flat, boolean replace) {
		
		// With replace, every existing mark set is emptied and its renderer remembered in
		// rendererMap. A layer that then receives found objects is taken out of rendererMap,
		// because its renderer is updated with those objects and replace=true. The renderers left
		// in rendererMap get an empty replace so their old marks disappear. Example: marks on
		// layers A and B and a result only on A means A's renderer gets the new objects and B's
		// renderer gets an empty list.
		Map<AreaLayerModel, Set<AreaObjectModel>> objectMarkSetsHash = getObjectMarkSetsHash();

		Map<AreaLayerModel, AbstractSourceAreaMarkerActionNavigatorRenderer> rendererMap = 
			new HashMap<AreaLayerModel, AbstractSourceAreaMarkerActionNavigatorRenderer>(); 

		Map<AreaLayerModel,? extends AbstractSourceAreaMarkerActionNavigatorRenderer> areaObjectMarkers = getAreaObjectMarkers();

		if (replace) {
			
			// 1. Clear the marker set
			objectMarkSetsHash.forEach((l, a) -> {
				a.clear();
				
				if (!rendererMap.containsKey(l)) {
					rendererMap.put(l, areaObjectMarkers.get(l));
				}
			});
		}
		
		Map<AreaLayerModel, Tupel<AbstractSourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>>> renderersToUpdateMap = 
			new HashMap<AreaLayerModel, Tupel<AbstractSourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>>>();
		
		/**
		 * Gruppieren nach Layer, erster Set wird der Set mit den vorhandenen Elementen
		 */
		for (AreaObjectModel object : flat) {
			AreaLayerModel areaLayer = object.getAreaLayer();
			
			// The map returned by getObjectMarkSetsHash is changed in place. A layer that had no
			// mark set gets a new one here, so the subclass's mark state holds the found objects
			// before updateMarkSets runs.
			Set<AreaObjectModel> set = objectMarkSetsHash.get(areaLayer);
			
			if (set == null) {
				set = new HashSet<>();
				objectMarkSetsHash.put(areaLayer, set);
			}
			
			set.add(object);

			Tupel<AbstractSourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>> tupel = renderersToUpdateMap.get(areaLayer);
			
			if (tupel == null) {
				AbstractSourceAreaMarkerActionNavigatorRenderer sourceAreaMarkerActionNavigatorRenderer = areaObjectMarkers.get(areaLayer);
				
				tupel = new Tupel<AbstractSourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>>(sourceAreaMarkerActionNavigatorRenderer, new LinkedList<AreaObjectModel>());
				renderersToUpdateMap.put(areaLayer, tupel);
				
				// Only the first object of a layer reaches this branch, so each layer is removed
				// from rendererMap once and is never cleared a second time after its new marks are
				// set.
				rendererMap.remove(areaLayer);
			}
			
			tupel.getElement2().add(object);
		}
		
		for (Map.Entry<AreaLayerModel, Tupel<AbstractSourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>>> entry : 
									renderersToUpdateMap.entrySet()) {
		
			Tupel<AbstractSourceAreaMarkerActionNavigatorRenderer, Collection<AreaObjectModel>> tupel = entry.getValue();
			
			AbstractSourceAreaMarkerActionNavigatorRenderer renderer = tupel.getElement1();
			
			
			/**
			 * Marker herstellen, alle auf einmal nicht ganz unproblematisch.
			 */
			renderer.addMarkedObjects(tupel.getElement2(), replace);
			
		}
		
		// These are the layers that had marks before a replace but none in the result. They are
		// cleared last, after the layers that receive new marks.
		rendererMap.values().forEach((r) ->
			r.addMarkedObjects(Collections.<AreaObjectModel>emptyList(), true));

		
		// Runs after all renderers have been updated, so the subclass sees the final mark sets.
		updateMarkSets();
	}

	/**
	 * Anything after the final marking can be done at this point.
	 * 
	 * @param flat All areas which have been found.
	 */
	protected void doAdditionalSettings(Collection<AreaObjectModel> flat) {
	}

	protected abstract void center(Collection<AreaObjectModel> areaObjects);
	
	/**
	 * Reads the provider every time, so each call returns its current date.
	 */
	protected Date getDate() {
		return dateProvider.getDate();
	}
	
	protected ParcelFilterableMarkerRenderer.AreaObjectProvider getAreaObjectProvider() {
		return areaObjectProvider;
	}
	
	/**
	 * An auxiliary class for parameters.
	 */
	public class AncillaryParameters {
		AreaLayerModel areaLayer;
		CircleSearchPane circleSearchPaneObj;
		SearchType option;
		List<String> headers;
	
		protected AncillaryParameters() {
		}
	}

}
