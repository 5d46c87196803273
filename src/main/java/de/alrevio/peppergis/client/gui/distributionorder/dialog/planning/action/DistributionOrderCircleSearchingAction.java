/*
 * Specializes the abstract circle search for distribution order planning. The layer, marker
 * renderers, mark sets, navigator and search menu all come from the editor panel, so this action
 * reads and changes the panel's state instead of keeping its own. Pricing and counting inputs come
 * from the panel's current DistributionOrderModel. The price dialog starts an asynchronous server
 * search per price threshold, and each result column is labelled with its delivery count. The
 * action is enabled only while the planning pane has a selected area layer.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action;

import de.alrevio.peppergis.client.action.search.CommonSearchAction;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderBaseLayerEditorPanel;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.AreaFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCircleSearchParameterDto;
import de.alrevio.peppergis.simplebasearea.action.ShowAreaLayerAction;
import de.alrevio.peppergis.simplebasearea.action.circle.AbstractCircleSearchingAction;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.AbstractSourceAreaMarkerActionNavigatorRenderer;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.DistributionOrderSourceAreaMarkerActionNavigatorRenderer;
import de.alrevio.peppergis.simplebasearea.gui.circle.CircleSearchPane;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.swing.IntegerMoneyFormat;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class DistributionOrderCircleSearchingAction extends AbstractCircleSearchingAction {

	private static final long serialVersionUID = -6962017687211769299L;
	
	/**
	 * Source of the order model, the selected layer and all map state this action works on.
	 */
	private DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel;
	
	/**
	 * Shared cache passed to every delivery-count calculation made for column headers.
	 */
	private DistributionOrderModelUtil.CountCache countCache;

	/**
	 * The anonymous DateProvider returns the order's delivery date. If there is no model or no
	 * delivery date, it falls back to the current time, so counting always gets a non-null date.
	 */
	public DistributionOrderCircleSearchingAction(DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel,final ModelEnviroment modelEnviroment,DistributionOrderModelUtil.CountCache countCache) {
		super(distributionOrderBaseLayerEditorPanel, modelEnviroment,distributionOrderBaseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager(),new DateProvider() {
			@Override
			public Date getDate() {
				DistributionOrderModel model = distributionOrderBaseLayerEditorPanel.getModel();
				Date date = null;
				if (model != null){
					date = model.getDeliveryDate();	
				}
				if (date == null){
					date = new Date();
				}
				return date;
			}
		});
		
		this.countCache = countCache;		
		
		this.distributionOrderBaseLayerEditorPanel = distributionOrderBaseLayerEditorPanel;
		
		// The action starts disabled. The deferred task then registers the layer listener and
		// evaluates the current selection once, so the enabled state is correct before any layer
		// change occurs.
		this.setEnabled(false);
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				// Listener always add
				DistributionOrderCircleSearchingAction.this.distributionOrderBaseLayerEditorPanel.getDistributionOrderPlanningPane().addLayerChangedListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						// Each layer change re-evaluates the state: a null selected layer disables
						// the action, any other value enables it.
						AreaLayerModel layer = DistributionOrderCircleSearchingAction.this.getAreaLayerToSearch();
						DistributionOrderCircleSearchingAction.this.setEnabled(layer != null);
					}
					
				});
				AreaLayerModel layer = DistributionOrderCircleSearchingAction.this.getAreaLayerToSearch();
				DistributionOrderCircleSearchingAction.this.setEnabled(layer != null);
			}
		});		
		
		
	}

	@Override
	protected AreaLayerModel getAreaLayerToSearch() {
		return distributionOrderBaseLayerEditorPanel.getDistributionOrderPlanningPane().getSelectedAreaLayer();
	}

	/**
	 * The order's format, product, price type, weight, discounts, customer and agency are read now
	 * and captured for the asynchronous call. The panel must therefore hold a model, because its
	 * getters are called without a null check.
	 */
	@Override
	protected AbstractAsynchronousCircleSearchDialog createPriceDialog(
			Coordinate coordinate,
			AreaLayerModel areaLayer,
			CircleSearchPane circleSearchPane, 
			final Date date,
			List<AreaFilterModel> selectedFilters,
			List<AreaFilterModel> allFilters, 
			Boolean showDefault,
			AncillaryParameters ancillaryParameters) {
		
		final List<Integer> prices =  circleSearchPane.getPrices();
		
		DistributionOrderModel model = distributionOrderBaseLayerEditorPanel.getModel();
		
		final DistributionOrderFormatModel format = model.getFormat();
		final DistributionOrderProductModel product = model.getProduct();
		
		final DistributionOrderPriceType priceType = model.getOrderPriceType();
		
		CustomerModel customer = model.getCustomer();
		
		final Integer weight = model.getWeight();		
		
		final boolean aeDiscount = model.getAgencyDiscount();
		final Double discount = model.getDiscount();
		
		CustomerModel agency = model.getAgency();
		
		AbstractAsynchronousCircleSearchDialog asynchronousDialog = new AbstractAsynchronousCircleSearchDialog(SwingUtils.findWindowParent(this.getParent()),getModelEnviroment()) {

			private static final long serialVersionUID = 839745368832844376L;

			@Override
			protected String startAsynchronous() {
				// No area ids are excluded. The parameter DTO, unlike the captured values above,
				// is built when the search actually starts.
				return modelEnviroment.getAllCaller().getAsynchronousCaller().findAreasWithMaximumPrice(
						areaLayer,
						coordinate,
						prices,
						format,
						product,
						priceType,
						weight,
						aeDiscount,
						discount,
						selectedFilters,
						allFilters,
						showDefault,
						date,
						Collections.<Long>emptyList(),
						DistributionOrderCircleSearchingAction.this.getDistributionOrderCircleSearchParameterDto(),
						customer,
						agency);
			}

			@Override
			protected Object getAncillaryParameters() {
				return ancillaryParameters;
			}
			
		};
		
		return asynchronousDialog;
	}

	
	/**
	 * Builds one header per price threshold. Each price is paired with the collection at the same
	 * position in filterNotShowing, so that list needs at least as many entries as there are
	 * prices. For example, prices 1000 and 2000 give two headers, each made of the price label,
	 * "≤", the formatted amount, and the delivery-count suffix of its own collection.
	 */
	@Override
	protected List<String> createPriceHeaders(
			CircleSearchPane circleSearchPane,List<Collection<AreaObjectModel>> filterNotShowing) {
		
		List<Integer> prices =  circleSearchPane.getPrices();
		
		List<String> result = new ArrayList<String>(prices.size());
		
		Iterator<Collection<AreaObjectModel>> iter = filterNotShowing.iterator();
		
		String prefix = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.price") + " \u2264 ";
		
		final IntegerMoneyFormat moneyFormat = new DefaultIntegerMoneyFormat(getModelEnviroment());
		
		
		prices.forEach((price)->{
			Collection<AreaObjectModel> col = iter.next();
			String suffix = getTitleSuffix(col);
			// A blank suffix is left out together with its separating space.
			result.add(prefix + moneyFormat.format(price) + (StringUtil.isBlank(suffix) ? "" : (" " + suffix)));
		});
		
		return result;
	}

	@Override
	protected AreaFilterPatternLegendDialog getAreaFilterPatternLegendDialog(
			AreaLayerModel areaLayer) {
		return distributionOrderBaseLayerEditorPanel.getAreaFilterPatternLegendDialog(areaLayer);
	}

	@Override
	protected Collection<Long> getAreaObjectIdsNotToShow() {
		return Collections.emptyList();
	}

	@Override
	protected MarkSourceType getMarkSource(AreaLayerModel areaLayerModel,List<Collection<AreaObjectModel>> areas) {
		return areas.size() > 1 ? MarkSourceType.CLEAR : MarkSourceType.REPLACE;
	}

	@Override
	protected MarkSourceType getMarkSourceAfterFilter(AreaLayerModel areaLayer,List<Collection<AreaObjectModel>> areas,MarkSourceType markSource) {

		// Total hits across all collections; for example, rings of 3 and 5 areas give 8, which is
		// also shown in the question text.
		int foundSize = 0;

		for (Collection<AreaObjectModel> col : areas) {
			foundSize += col.size();
		}		
		
		final Container parent = SwingUtils.findWindowOrInternalFrameParent(distributionOrderBaseLayerEditorPanel);
		
		if (foundSize == 0){
			JOptionPane.showMessageDialog(parent,ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.warning.noAreasFound"),ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"),JOptionPane.WARNING_MESSAGE);
			return MarkSourceType.NONE;
		}		
		
		boolean hasMarked = false;
		
		Map<AreaLayerModel, Set<AreaObjectModel>> objectMarkSetsHash = getObjectMarkSetsHash();
		
		for (Set<AreaObjectModel> set : objectMarkSetsHash.values()) {
			// Null or empty sets count as not marked.
			if (set != null && !set.isEmpty()){
				hasMarked = true;
				break;
			}
		}
		
        if (hasMarked) {
        		
            MarkSourceType[] values = MarkSourceType.values();
            Map<Integer, MarkSourceType> sourceTypeMapping = new HashMap<Integer, MarkSourceType>();

            List<String> options = new LinkedList<>();
            int index = 0;
            // Options follow enum declaration order, and each index maps back to its constant, so
            // the chosen button index selects the matching MarkSourceType.
            for (MarkSourceType markSourceType : values) {
            		options.add(ModelEnviroment.getMessageResolver().resolveMessageForEnum(markSourceType));
            		sourceTypeMapping.put(index++, markSourceType);
            }
            
            String[] optionsArray = new String[options.size()];
            optionsArray = options.toArray(optionsArray);

            int choice = JOptionPane.showOptionDialog(parent,
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.askForMarkingType",foundSize),
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), 
                    JOptionPane.DEFAULT_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, 
					optionsArray, optionsArray[0]);
			
    		// Closing the dialog returns -1 (CLOSED_OPTION); it is clamped to 0, so the first enum
    		// constant is used.
    		choice = Math.max(0, choice);
            
            return sourceTypeMapping.get(choice);
        } else {
    			return areas.size() > 1 ? MarkSourceType.CLEAR : MarkSourceType.REPLACE;
        }
	}
	
	

	@Override
	protected NavigatorPanel getNavigatorPanel() {
		return distributionOrderBaseLayerEditorPanel.getNavigatorPanel();
	}

	@Override
	protected CommonSearchAction getSearchAction() {
		return distributionOrderBaseLayerEditorPanel.getSearchActionMenu();
	}

	/**
	 * The mark sets belong to the editor panel and are shared with it, so changes made through
	 * this map are seen by the panel.
	 */
	@Override
	protected Map<AreaLayerModel, Set<AreaObjectModel>> getObjectMarkSetsHash() {
		return distributionOrderBaseLayerEditorPanel.getObjectMarkSetsHash();
	}

	@Override
	protected Map<AreaLayerModel, ? extends AbstractSourceAreaMarkerActionNavigatorRenderer> getAreaObjectMarkers() {
		return distributionOrderBaseLayerEditorPanel.getAreaObjectMarkers();
	}

	@Override
	protected void updateMarkSets() {
		distributionOrderBaseLayerEditorPanel.updateMarkSets();
	}

	@Override
	protected void select(Collection<AreaObjectModel> objects) {
	}
	
	/**
	 * Every search type is offered.
	 */
	@Override
	protected Set<SearchType> getAllowedSearchTypes() {
		return EnumSet.allOf(SearchType.class);
	}

	@Override
	protected AreaAttributeValueDescriptorModel getPreselectAreaAttributeValueDescriptorModel() {
		// The descriptor depends on the order's counting type and on the base product. A missing
		// order product passes null as the product.
		DistributionOrderModel model = distributionOrderBaseLayerEditorPanel.getModel();
		DistributionOrderProductModel distributionOrderProduct = model.getProduct();
		
		Product product = distributionOrderProduct == null ? null : distributionOrderProduct.getBaseProduct();

		return DistributionOrderModelUtil.getAreaAttributeValueDescriptorForCircleSearch(model.getDistributionOrderCountingType(),product,getModelEnviroment().getAllCaller().getAreaCaller());
	}

	@Override
	protected DistributionOrderCircleSearchParameterDto getDistributionOrderCircleSearchParameterDto() {
		// Each id is null when its source (format, product or current filter value) is absent. The
		// delivery date is passed as stored, without the current-date fallback used by the
		// DateProvider.
		DistributionOrderModel model = distributionOrderBaseLayerEditorPanel.getModel();
		DistributionOrderFormatModel format = model.getFormat();
		DistributionOrderProductModel product = model.getProduct();
		AreaStaticChoiceAttributeValueModel currentFilterAreaStaticChoiceAttributeValue =  distributionOrderBaseLayerEditorPanel.getDistributionOrderPlanningPane().getCurrentFilterAreaStaticChoiceAttributeValue();
		return new DistributionOrderCircleSearchParameterDto(
				format == null ? null : format.getId(),
				product == null ? null : product.getId(),
				model.getDeliveryDate(),
				model.getDistributionOrderCountingType(),
				currentFilterAreaStaticChoiceAttributeValue == null ? null :  currentFilterAreaStaticChoiceAttributeValue.getId());
	}

	@Override
	protected AreaLayerRenderer getAreaLayerRenderer() {
		// The renderer is the second element of the triple registered for the panel's selected
		// layer, so an entry must exist for that layer.
		Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>> tripel = distributionOrderBaseLayerEditorPanel.getShowLayerActions().get(distributionOrderBaseLayerEditorPanel.getSelectedAreaLayer());
		return tripel.getElement2();
	}

	@Override
	protected String getTitleSuffix(Collection<AreaObjectModel> col) {
		// Counts deliveries for the collection using only the CALCULATION use type and the
		// provider date (delivery date or now). Results are cached in countCache. A count of 1250
		// gives "(1250 " plus the delivery-count label plus ")".
		DistributionOrderModel model = distributionOrderBaseLayerEditorPanel.getModel();
		DistributionOrderProductModel product = model.getProduct();
		
		
		int count = DistributionOrderModelUtil.getDeliveryCount(
				col,
				product , 
				getDate() , 
				model.getDistributionOrderCountingType(), 
				new DistributionOrderCountingUseType[]{DistributionOrderCountingUseType.CALCULATION}, 
				getModelEnviroment().getAllCaller().getAreaCaller(),
				countCache);
	
		return "(" + count + " " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.deliveryCount") + ")";
	}
	
	/**
	 * Does nothing for an empty collection. Otherwise it groups areas by layer into sets, which
	 * drops duplicates, then asks each layer's renderer for the areas' geometries. The view is
	 * fitted to the envelope corner points of all of them.
	 */
	@Override
	protected void center(Collection<AreaObjectModel> flat) {

		if (!flat.isEmpty()){
			
			Map<AreaLayerModel, Collection<AreaObjectModel>> areaMap = new HashMap<AreaLayerModel, Collection<AreaObjectModel>>();
			flat.forEach(area->{
				AreaLayerModel layer = area.getAreaLayer();
				Collection<AreaObjectModel> areas = areaMap.get(layer);
				if (areas == null){
					areas = new HashSet<>();
					areaMap.put(layer, areas);
				}
				areas.add(area);
			});
			
			final List<ImmutablePoint> coordinates = new LinkedList<ImmutablePoint>();
			
			areaMap.forEach((layer,objects)->{
				DistributionOrderSourceAreaMarkerActionNavigatorRenderer renderer = distributionOrderBaseLayerEditorPanel.getAreaLayerRendererForLayer(layer);
				// Layers without a renderer are skipped, as are null geometries and null
				// envelopes. If everything is skipped, the view is not moved.
				if (renderer != null){
					Map<AreaObjectModel, ImmutablePolygonKind> geomMap = renderer.getBucketsModel().getGeomExtractor().getGeoms(objects);
					geomMap.values().forEach(geom->{
						if (geom != null){
							ImmutableEnvelope env = geom.getEnvelope(); 
							if (env != null){
								coordinates.addAll(env.getCoordinates());
							}
						}
					});
				}
			});
			if (!coordinates.isEmpty()){
				// Points are converted to projection coordinates for the call, which passes 1.0
				// and false as its remaining arguments.
				getNavigatorPanel().center(coordinates.stream().map(point->point.getCoordinate()).collect(Collectors.toList()),1.0,false);
			}
		}
	}

	@Override
	protected void doAdditionalSettings(Collection<AreaObjectModel> flat) {
		// The base settings are applied first.
		super.doAdditionalSettings(flat);
		
		Set<AreaObjectModel> areas = new HashSet<>(flat);
		Set<AreaLayerModel> layers = areas.stream().map(area->area.getAreaLayer()).collect(Collectors.toSet());
		
		// Requests the panel's renderer once for each distinct layer among the found areas; the
		// returned renderer is not used here.
		layers.forEach(layer->distributionOrderBaseLayerEditorPanel.getAreaLayerRendererForLayer(layer));
	}

}
