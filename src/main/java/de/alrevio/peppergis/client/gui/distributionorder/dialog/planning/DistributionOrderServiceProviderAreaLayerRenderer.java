/*
 * Draws a distribution order's areas on the map. Each area with a service provider gets a plain
 * fill in that provider's color, and any area without one gets a blue and red hatch. The
 * constructor gives the base renderer a buckets model holding the order's areas as of
 * construction, plus a geometry extractor that uses stored geometry for unmodifiable and freehand
 * layers and a convex hull otherwise. For each area, getRenderersForModel looks up the provider in
 * an area-to-provider map that is built lazily and set back to null by listeners on the order and
 * its area relations. Provider colors are drawn once and cached, unless single color mode paints
 * everything blue.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.area.AbstractAreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.filter.RendererFactory;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.renderer.DynamicConvexHullGeomExtractor;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.AbstractGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.PolygonGeomExtractor;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.HatchQuadAreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PlainAreaRenderer;
import de.alrevio.util.geo.swing.renderer.PointRenderer;
import de.alrevio.util.geo.swing.renderer.Renderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;
import de.alrevio.util.swing.blocking.BusyHandler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderServiceProviderAreaLayerRenderer
		extends AbstractAreaLayerRenderer<AreaObjectModel> {

	private DistributionOrderModel distributionOrderModel;
	private ModelEnviroment modelEnviroment;
	private LineRenderer<? extends RendererProperties, AreaObjectModel> lineRenderer;

	/**
	 * Color per provider. Entries are never removed, so a provider keeps its color when the area
	 * map is rebuilt or single color mode is switched off.
	 */
	private Map<CustomerModel, Color> customerMap = new HashMap<>();
	/**
	 * Null means stale; the next render call rebuilds it from the order's relations.
	 */
	private Map<AreaObjectModel, CustomerModel> areaToCustomerMap;
	/**
	 * Supplies a new color the first time a provider is seen; single color mode takes none from
	 * it.
	 */
	private Iterator<Color> colorIterator = PaintUtil.createInfiniteRandomColorIterator();
	private boolean singleColorMode = false;
	
    protected DistributionOrderServiceProviderAreaLayerRenderer(
    		DistributionOrderModel distributionOrder,
			AreaRenderer<?, AreaObjectModel> areaRenderer,
			LineRenderer<?, AreaObjectModel> lineRenderer,
			PolygonGeomExtractor<AreaObjectModel> geomExtractor,
			NavigatorPanel navigatorPanel,
			ModelEnviroment modelEnviroment
    	) {
		// The buckets model is created from the order inside the super call, so it captures the
		// order's areas at this point. Later changes to the order's relations do not alter that
		// set.
		super(
				"DistributionOrderServiceProviderAreaLayerRenderer",
				new DistributionOrderServiceProviderGeoObjectBucketsModel(
						distributionOrder, modelEnviroment, geomExtractor, navigatorPanel.getCoordinateFactory()
				), 
				0d, Double.MAX_VALUE, areaRenderer, lineRenderer, Double.MAX_VALUE, 
				geomExtractor, navigatorPanel
		);
		
		this.distributionOrderModel = distributionOrder;
		this.modelEnviroment = modelEnviroment;
    	
    	// The field gets its own solid line renderer from the factory. The base class still
    	// receives the constructor argument, which createRenderer passes as null.
    	this.lineRenderer = (LineRenderer<? extends RendererProperties, AreaObjectModel>) 
    			(Renderer) RendererFactory.getInstance().createRenderer(
    					RendererType.SOLID_LINE, Collections.emptyList(), modelEnviroment, null, true, null
    			);

		// Fires on any change of a single relation, such as a new service provider, and only marks
		// the map stale.
		final ValueChangeListener areaMapResetListener = new ValueChangeListener() {
			@Override
			public void valueChanged(ValueChangeEvent e) {
				areaToCustomerMap = null;
			}
		};
    	// A change on the order itself may add or drop relations. So besides marking the map
    	// stale, it attaches the reset listener to every current relation, removing it first so
    	// that relations already watched do not hold it twice.
    	final ValueChangeListener orderChangeListener = new ValueChangeListener() {
			@Override
			public void valueChanged(ValueChangeEvent e) {
				areaToCustomerMap = null;
				distributionOrderModel.iterableDistributionOrderAreaRelations()
					.forEach(r -> {
						r.removeValueChangeListener(areaMapResetListener);
						r.addValueChangeListener(areaMapResetListener);
					});
			}
    	};
		distributionOrderModel.addValueChangeListener(orderChangeListener);
		// Relations present now are wired directly, since the order listener only rewires
		// relations after the next order change.
		distributionOrderModel.iterableDistributionOrderAreaRelations()
			.forEach(r -> r.addValueChangeListener(areaMapResetListener));
	}

	/**
	 * Returns one triple per area with no point renderer. A new area renderer is built from the
	 * factory on each call, while the line renderer is shared. For example, areas A and B served
	 * by provider P and area C without a provider give A and B plain fills in P's cached color and
	 * C the blue and red hatch.
	 */
	@Override
	protected <W extends RendererProperties, V extends RendererProperties, U extends RendererProperties> Collection<Tripel<AreaRenderer<U, AreaObjectModel>, LineRenderer<V, AreaObjectModel>, PointRenderer<W, AreaObjectModel>>> getRenderersForModel(
			AreaObjectModel model, int cycle, boolean ignoreFilter) {
		
		// Rebuilt here after any reset, so the first draw following a relation change sees the new
		// providers.
		if(areaToCustomerMap == null) {
			createAreaToCustomerMap();
		}
		
		AreaRenderer<U, AreaObjectModel> areaRenderer;
		CustomerModel customer = areaToCustomerMap.get(model);
		// No provider: either no relation names this area, or its relation has no service
		// provider.
		if(customer == null) {
			List<Tupel<String, String>> areaRendererParams;
			areaRendererParams = Arrays.asList(
				new Tupel<String, String>(HatchQuadAreaRenderer.Parameters.COLOR_1.name(),
						PaintUtil.getColorString(Color.BLUE, false)),
				new Tupel<String, String>(HatchQuadAreaRenderer.Parameters.COLOR_2.name(),
						PaintUtil.getColorString(Color.RED, false))
			);
			areaRenderer = (AreaRenderer<U, AreaObjectModel>) 
	    			(Renderer) RendererFactory.getInstance().createRenderer(
	    					RendererType.HATCH_QUAD, areaRendererParams, modelEnviroment, null, true, null
		);
		} else {
			Color color;
			// Blue for every provider; the color cache and the color source are left untouched.
			if(singleColorMode) {
				color = Color.blue;
			} else {
				color = customerMap.get(customer);
				// The first sighting of this provider takes the next color and keeps it.
				if(color == null) {
					color = colorIterator.next();
					customerMap.put(customer, color);
				}
			}
			List<Tupel<String, String>> areaRendererParams;
			areaRendererParams = Arrays.asList(
					new Tupel<String, String>(PlainAreaRenderer.Parameters.COLOR.name(),
							PaintUtil.getColorString(color, false))
			);
			areaRenderer = (AreaRenderer<U, AreaObjectModel>) 
	    			(Renderer) RendererFactory.getInstance().createRenderer(
	    					RendererType.PLAIN, areaRendererParams, modelEnviroment, null, true, null
	    			);
		}
		// The one line renderer stands for every line properties type the caller asks for.
		@SuppressWarnings("unchecked")
		LineRenderer<V, AreaObjectModel> typedLineRenderer = (LineRenderer<V, AreaObjectModel>) lineRenderer;
		return Collections.singletonList(new Tripel<>(areaRenderer, typedLineRenderer, null));
	}

	/**
	 * Relations without a provider are skipped, so their areas fall back to the hatch. If two
	 * relations name the same area, the one iterated later wins.
	 */
	private void createAreaToCustomerMap() {
		areaToCustomerMap = new HashMap<>();
		distributionOrderModel.iterableDistributionOrderAreaRelations()
			.forEach(r -> {
				CustomerModel serviceProvider = r.getServiceProvider();
				if(serviceProvider != null) {
					areaToCustomerMap.put(r.getArea(), serviceProvider);
				}
			});
	}

	@Override
	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	/**
	 * Areas get no name from this renderer; null is returned for every model.
	 */
	@Override
	protected String getName(AreaObjectModel model) {
		return null;
	}

	/**
	 * The two-argument form delegates to the three-argument one with ignoreFilter set to false.
	 */
	@Override
	protected <W extends RendererProperties, V extends RendererProperties, U extends RendererProperties> Collection<Tripel<AreaRenderer<W, AreaObjectModel>, LineRenderer<V, AreaObjectModel>, PointRenderer<U, AreaObjectModel>>> getRenderersForModel(
			AreaObjectModel model, int cycle) {
		return getRenderersForModel(model, cycle, false);
	}
	
	/**
	 * Fixed set of the order's areas, captured at construction. The mutators throw, and
	 * findBuckets returns the whole set as one bucket for any window. With no order, contains
	 * answers false and getEnvelope returns null.
	 */
	private static class DistributionOrderServiceProviderGeoObjectBucketsModel
	extends AbstractGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> {

		private DistributionOrderModel distributionOrderModel;
		private Set<AreaObjectModel> areas;

		public DistributionOrderServiceProviderGeoObjectBucketsModel(
				DistributionOrderModel distributionOrderModel,
				ModelEnviroment modelEnviroment,
				GeomExtractor<AreaObjectModel, ImmutablePolygonKind> geomExtractor,
				CoordinateFactory coordinateFactory
		) {
			super(geomExtractor, coordinateFactory, null);
			this.distributionOrderModel = distributionOrderModel;
			if (this.distributionOrderModel != null) {
				areas = new HashSet<>();
				this.distributionOrderModel.iterableDistributionOrderAreaRelations().
					forEach(r -> areas.add(r.getArea()));
			}
		}

		@Override
		public boolean contains(AreaObjectModel model) {
			if (areas != null) {
				return areas.contains(model);
			} else {
				return false;
			}
		}

		/**
		 * The busy handler is discarded.
		 */
		@Override
		public void setBusyHandler(BusyHandler busyHandler) {

		}

		/**
		 * The set cannot be changed from outside; each mutator throws a RuntimeException.
		 */
		@Override
		public void addGeom(AreaObjectModel model) {
			throw new RuntimeException();
		}

		@Override
		public void addAll(Collection<? extends AreaObjectModel> models) {
			throw new RuntimeException();
		}

		@Override
		public void clear() {
			throw new RuntimeException();
		}

		@Override
		public void remove(AreaObjectModel model) {
			throw new RuntimeException();
		}

		/**
		 * The view bounds and ignoreAllows are not consulted; every query gets all areas as a
		 * single bucket.
		 */
		@Override
		protected Tupel<Collection<Collection<AreaObjectModel>>, Boolean> findBuckets(double minx0, double maxx0,
				double maxy0, double miny0, boolean ignoreAllows) {
			return new Tupel<Collection<Collection<AreaObjectModel>>, Boolean>(
					Collections.<Collection<AreaObjectModel>>singletonList(areas), false
			);
		}

		/**
		 * Combines the extracted geometry of every area into one envelope via GeoUtil.
		 */
		@Override
		public ImmutableEnvelope getEnvelope() {
			if (areas == null) {
				return null;
			} else {
				return GeoUtil.getEnvelope(
						areas.stream().map(a -> getGeom(a)).collect(Collectors.toList()), 
						getCoordinateFactory()
				);
			}
		}

	}

	/**
	 * Wires the geometry extractor to the temporary parcel relation manager. Null area and line
	 * renderers go to the base class; area renderers are made per area in getRenderersForModel.
	 */
	public static DistributionOrderServiceProviderAreaLayerRenderer createRenderer(
			DistributionOrderModel distributionOrderModel,
			ModelEnviroment modelEnviroment, 
			NavigatorPanel navigatorPanel, 
			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager
	) {
		PolygonGeomExtractor<AreaObjectModel> geomExtractor = new DistributionOrderServiceProviderAreaLayerRendererGeomExtractor(
				temporaryAreaObjectParcelRelationManager, modelEnviroment);
		
		return new DistributionOrderServiceProviderAreaLayerRenderer(distributionOrderModel, null, null, geomExtractor, navigatorPanel, modelEnviroment);
	}

	/**
	 * Takes effect on the next render call, since area renderers are built per call. Cached colors
	 * survive, so switching back restores each provider's earlier color.
	 */
	public void setSingleColorMode(boolean singleColorMode) {
		this.singleColorMode = singleColorMode;
		
	}

	/**
	 * Chooses the geometry source by the area's layer discriminator. Unmodifiable and freehand
	 * layers use the area's stored geometry; all others use the convex hull extractor.
	 */
	private static class DistributionOrderServiceProviderAreaLayerRendererGeomExtractor implements
			PolygonGeomExtractor<AreaObjectModel> {

		private DynamicConvexHullGeomExtractor dynamicConvexHullGeomExtractor;

		public DistributionOrderServiceProviderAreaLayerRendererGeomExtractor(
				TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager,
				ModelEnviroment modelEnviroment) {
			
			dynamicConvexHullGeomExtractor = new DynamicConvexHullGeomExtractor(
					temporaryAreaObjectParcelRelationManager, false, false);
		}

		/**
		 * Sends all standard areas to the hull extractor in one call, then adds the stored
		 * geometry of the others to its result map, so that map must accept puts. For area X on a
		 * freehand layer and area Y on a standard layer, the hull extractor gets [Y], and X is put
		 * in afterwards with X.getGeom().
		 */
		@Override
		public Map<AreaObjectModel, ImmutablePolygonKind> getGeoms(
				Collection<AreaObjectModel> models) {
			List<AreaObjectModel> unmodified = new ArrayList<>(models.size());
			List<AreaObjectModel> standards = new ArrayList<>(models.size());
			models.forEach(a -> {
				AreaLayerModel layer = a.getAreaLayer();
				switch(layer.getDiscriminator()) {
					case AREA_OBJECT_GEN_UNMODIFYABLE:
					case AREA_OBJECT_GEN_REAL_FREEHAND:
						unmodified.add(a);
						break;
					default:
						standards.add(a);
				}
			});
			Map<AreaObjectModel, ImmutablePolygonKind> result = dynamicConvexHullGeomExtractor.getGeoms(standards);
			unmodified.forEach(a -> result.put(a, a.getGeom()));
			return result;
		}

		/**
		 * Same split as getGeoms, for a single area.
		 */
		@Override
		public ImmutablePolygonKind getGeom(AreaObjectModel object) {
			AreaLayerModel layer = object.getAreaLayer();
			switch(layer.getDiscriminator()) {
			case AREA_OBJECT_GEN_UNMODIFYABLE:
			case AREA_OBJECT_GEN_REAL_FREEHAND:
				return object.getGeom();
			default:
				return dynamicConvexHullGeomExtractor.getGeom(object);
			}
		}

		/**
		 * Only hull-derived geometries are affected, because stored geometries bypass the hull
		 * extractor.
		 */
		@Override
		public void setReduceOverlappings(boolean b) {
			dynamicConvexHullGeomExtractor.setReduceOverlappings(b);
		}

		@Override
		public boolean isReduceOverlappings() {
			return dynamicConvexHullGeomExtractor.isReduceOverlappings();
		}
		
	}
	
}
