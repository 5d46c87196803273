/*
 * Draws one or more distribution orders as a map layer on a navigator panel, using an area
 * renderer and a line renderer. The constructors put the orders into a static geo bucket that
 * reads each order's polygon, then pass that bucket and the renderers to the abstract area layer
 * base class. A static factory builds a default white-and-blue hatch with a solid outline. Before
 * painting, getGeomToPaint can transform the order polygon to the GeoDecimal100 coordinate factory
 * and cache the result. The cache key is the polygon instance, the relation manager's date, and
 * the sets of marked and related areas. setObjectMarkHash supplies the marked areas per layer, and
 * clearCachedPolygon drops the cache and requests a repaint.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.area.AbstractAreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.filter.RendererFactory;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.renderer.DynamicConvexHullGeomExtractor;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.PolygonGeomExtractor;
import de.alrevio.util.geo.model.StaticGeoObjectBucketsModel;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.HatchLineAreaRenderer;
import de.alrevio.util.geo.swing.renderer.HatchQuadAreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PlainAreaRenderer;
import de.alrevio.util.geo.swing.renderer.PointRenderer;
import de.alrevio.util.geo.swing.renderer.Renderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.GeoDecimal100Factory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderBaseLayerAreaLayerRenderer extends
		AbstractAreaLayerRenderer<DistributionOrderModel> {

	/**
	 * Kept only so getModelEnviroment can hand it to the base class.
	 */
	private ModelEnviroment modelEnviroment;
	/**
	 * Marked area objects per area layer. While this is null, getGeomToPaint returns the base
	 * polygon without transforming or caching it.
	 */
	private Map<AreaLayerModel, Set<AreaObjectModel>> objectMarkHash;

	/**
	 * Built in the constructor with both flags false; in this class it is only used to reach the
	 * relation manager and its date.
	 */
	private DynamicConvexHullGeomExtractor dynamicConvexHullGeomExtractor;
	/**
	 * Last transformed polygon together with its key. It is reset to null on a cache miss and by
	 * clearCachedPolygon.
	 */
	private CachedPolygon cachedPolygon;
	/**
	 * When false, getGeomToPaint returns the base class polygon as is and does not touch the
	 * cache.
	 */
	private boolean considerMarked = true;

	/**
	 * Shared extractor that reads the polygon straight from the order. Overlap reduction is always
	 * reported as off, and the setter ignores its argument.
	 */
	private static final PolygonGeomExtractor<DistributionOrderModel> GEOM_EXTRACTOR = new PolygonGeomExtractor<DistributionOrderModel>() {

		@Override
		public ImmutablePolygonKind getGeom(final DistributionOrderModel model) {
			return model.getGeom();
		}

		@Override
		public void setReduceOverlappings(final boolean b) {

		}

		@Override
		public boolean isReduceOverlappings() {
			return false;
		}

	};

	public DistributionOrderBaseLayerAreaLayerRenderer(
			final DistributionOrderModel distributionOrder,
			final AreaRenderer<?, DistributionOrderModel> areaRenderer,
			final LineRenderer<?, DistributionOrderModel> lineRenderer,
			final NavigatorPanel navigatorPanel, final ModelEnviroment modelEnviroment,
			final TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) {
		// Wraps the single order in an immutable one-element list and delegates.
		this(Collections.singletonList(distributionOrder), areaRenderer, lineRenderer, navigatorPanel,
				modelEnviroment, temporaryAreaObjectParcelRelationManager);
	}

	public DistributionOrderBaseLayerAreaLayerRenderer(
			final Collection<DistributionOrderModel> distributionOrder,
			final AreaRenderer<?, DistributionOrderModel> areaRenderer,
			final LineRenderer<?, DistributionOrderModel> lineRenderer,
			final NavigatorPanel navigatorPanel, final ModelEnviroment modelEnviroment,
			final TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) {
		// The bucket comes from a static helper because it has to exist as an argument to the
		// superclass constructor, before any instance field is set.
		super("DistributionOrderRenderer", createBucket(distributionOrder, navigatorPanel), 0d,
				Double.MAX_VALUE, areaRenderer, lineRenderer, Double.MAX_VALUE, GEOM_EXTRACTOR,
				navigatorPanel);
		this.modelEnviroment = modelEnviroment;
		// The relation manager is held inside this extractor; getGeomToPaint and
		// getTemporaryAreaObjectParcelRelationManager read it back from there.
		dynamicConvexHullGeomExtractor = new DynamicConvexHullGeomExtractor(
				temporaryAreaObjectParcelRelationManager, false, false);
	}

	@Override
	public <U extends RendererProperties, V extends RendererProperties, W extends RendererProperties> void render(
			final DistributionOrderModel model, final Graphics2D g2d,
			final AreaRenderer<U, DistributionOrderModel> areaRenderer, final U areaRendererProperties,
			final LineRenderer<V, DistributionOrderModel> lineRenderer, final V lineRendererProperties,
			final PointRenderer<W, DistributionOrderModel> pointRenderer, final W pointRendererProperties,
			final CoordinateFactory factory, final double upp, final int cycle) {
		super.render(model, g2d, areaRenderer, areaRendererProperties, lineRenderer, lineRendererProperties,
				pointRenderer, pointRendererProperties, factory, upp, cycle);
	}

	@Override
	protected ImmutablePolygonKind getGeomToPaint(final DistributionOrderModel model, final double upp) {
		// The base class result is both the value to transform and part of the cache key, where it
		// is compared by identity.
		ImmutablePolygonKind polygon = super.getGeomToPaint(model, upp);
		if (considerMarked && objectMarkHash != null) {
			// Collects every area related to the order and, of those, the ones found in the mark
			// set of their own layer. Areas without a layer count as related but never as marked.
			// E.g. relations to A and B on layer L with objectMarkHash {L: {B}} give areas {A, B}
			// and marked {B}.
			final Set<AreaObjectModel> markedAreas = new HashSet<>();
			final Set<AreaObjectModel> areas = new HashSet<>();
			model.iterableDistributionOrderAreaRelations().forEach(r -> {
				final AreaObjectModel area = r.getArea();
				if (area != null) {
					areas.add(area);
					final AreaLayerModel areaLayer = area.getAreaLayer();
					if (areaLayer != null) {
						final Set<AreaObjectModel> set = objectMarkHash.get(areaLayer);
						if (set != null && set.contains(area)) {
							markedAreas.add(area);
						}
					}
				}
			});
			// The manager's date belongs to the key, so a changed date forces a new transform on
			// the next paint.
			final Date date = dynamicConvexHullGeomExtractor.getTemporaryAreaObjectParcelRelationManager()
					.getDate();
			// reuse the cached polygon while the order's geometry, date and area selection are unchanged
			if (cachedPolygon != null && cachedPolygon.isRequestedPolygon(polygon, date, markedAreas, areas)) {
				polygon = cachedPolygon.getLastCutPolygon();
			} else {
				cachedPolygon = null;
				// The untransformed polygon is stored as the key, because the next lookup compares
				// against what the base class returns, not against the transformed result.
				final ImmutablePolygonKind geom = polygon;
				// A null base polygon is cached as null, so later null results also hit the cache.
				polygon = polygon == null ? null
						: (ImmutablePolygonKind) polygon.getTransformed(GeoDecimal100Factory.INSTANCE);
				cachedPolygon = new CachedPolygon(geom, polygon, date, markedAreas, areas);
			}
		}

		return polygon;
	}

	private static GeoObjectBucketsModel<DistributionOrderModel, ImmutablePolygonKind> createBucket(
			final Collection<DistributionOrderModel> distributionOrderModel, final NavigatorPanel navigatorPanel) {
		// The bucket uses the panel's coordinate factory and the shared extractor to locate each
		// order.
		final StaticGeoObjectBucketsModel<DistributionOrderModel, ImmutablePolygonKind> bucket = new StaticGeoObjectBucketsModel<DistributionOrderModel, ImmutablePolygonKind>(
				GEOM_EXTRACTOR, navigatorPanel.getCoordinateFactory());
		bucket.addAll(distributionOrderModel);
		return bucket;
	}

	@Override
	protected String getName(final DistributionOrderModel model) {
		return "";
	}

	public static DistributionOrderBaseLayerAreaLayerRenderer createDefaultAreaLayerRenderer(
			final Collection<DistributionOrderModel> distributionOrders, final NavigatorPanel navigatorPanel,
			final ModelEnviroment modelEnviroment,
			final TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager) {
		// Cast through the raw Renderer type to get the typed line renderer; the solid line gets
		// an empty parameter list.
		final LineRenderer<? extends RendererProperties, DistributionOrderModel> lineRenderer = (LineRenderer<? extends RendererProperties, DistributionOrderModel>) (Renderer) RendererFactory
				.getInstance().createRenderer(RendererType.SOLID_LINE, Collections.<Tupel<String, String>>emptyList(), modelEnviroment,
						null, true, null);

		// Both hatch colours use alpha 50, passed as the string "50" because renderer parameters
		// are string pairs.
		final int alpha = 50;
		final String alphaString = Integer.toString(alpha);

		List<Tupel<String, String>> areaRendererParams;

		AreaRenderer<? extends RendererProperties, DistributionOrderModel> areaRenderer;
		// White and blue diagonal hatch lines, width 15, running from the upper right.
		areaRendererParams = Arrays.asList(
				new Tupel<String, String>(HatchLineAreaRenderer.Parameters.COLOR_1.name(), PaintUtil
						.getColorString(Color.WHITE, false)),
				new Tupel<String, String>(HatchLineAreaRenderer.Parameters.COLOR_2.name(), PaintUtil
						.getColorString(Color.BLUE, false)),
				new Tupel<String, String>(HatchLineAreaRenderer.Parameters.ALPHA_1.name(), alphaString),
				new Tupel<String, String>(HatchLineAreaRenderer.Parameters.ALPHA_2.name(), alphaString),
				new Tupel<String, String>(HatchLineAreaRenderer.Parameters.WIDTH.name(), "15"),
				new Tupel<String, String>(HatchLineAreaRenderer.Parameters.DIRECTION_TYPE.name(),
						HatchLineAreaRenderer.DirectionType.DIAGONAL_FROM_UPPER_RIGHT.name()));
		areaRenderer = (AreaRenderer<? extends RendererProperties, DistributionOrderModel>) (Renderer) RendererFactory
				.getInstance().createRenderer(RendererType.HATCH_LINE, areaRendererParams, modelEnviroment,
						null, true, null);

		return new DistributionOrderBaseLayerAreaLayerRenderer(distributionOrders, areaRenderer, lineRenderer,
				navigatorPanel, modelEnviroment, temporaryAreaObjectParcelRelationManager);
	}

	/**
	 * Picks a base colour from the given renderer: a plain renderer's fixed colour, or the first
	 * colour of a hatch line or hatch quad renderer. Any other type, including null since
	 * instanceof is false, keeps green.
	 */
	public AreaRenderer<? extends RendererProperties, AreaObjectModel> getMarkedAddedAreaRenderer(
			final AreaRenderer<? extends RendererProperties, AreaObjectModel> regularMarked) {
		Color color = Color.GREEN;
		if (regularMarked instanceof PlainAreaRenderer) {
			final PlainAreaRenderer<?> plainAreaRenderer = (PlainAreaRenderer<?>) regularMarked;
			color = plainAreaRenderer.getFixedColor();

		} else if (regularMarked instanceof HatchLineAreaRenderer) {
			final HatchLineAreaRenderer<?> hatchLineAreaRenderer = (HatchLineAreaRenderer<?>) regularMarked;
			color = hatchLineAreaRenderer.getColor1();

		} else if (regularMarked instanceof HatchQuadAreaRenderer) {
			final HatchQuadAreaRenderer<?> hatchQuadAreaRenderer = (HatchQuadAreaRenderer<?>) regularMarked;
			color = hatchQuadAreaRenderer.getColor1();
		}

		final int alpha = 50;
		final String alphaString = Integer.toString(alpha);

		List<Tupel<String, String>> areaRendererParams;

		AreaRenderer<? extends RendererProperties, AreaObjectModel> areaRenderer;
		areaRendererParams = Arrays.asList(
				new Tupel<String, String>(HatchLineAreaRenderer.Parameters.COLOR_1.name(), PaintUtil
						.getColorString(Color.WHITE, false)),
				new Tupel<String, String>(HatchLineAreaRenderer.Parameters.COLOR_2.name(), PaintUtil
						.getColorString(color, false)),
				new Tupel<String, String>(HatchLineAreaRenderer.Parameters.ALPHA_1.name(), alphaString),
				new Tupel<String, String>(HatchLineAreaRenderer.Parameters.ALPHA_2.name(), alphaString),
				new Tupel<String, String>(HatchLineAreaRenderer.Parameters.WIDTH.name(), "15"),
				new Tupel<String, String>(HatchLineAreaRenderer.Parameters.DIRECTION_TYPE.name(),
						HatchLineAreaRenderer.DirectionType.DIAGONAL_FROM_UPPER_RIGHT.name()));
		areaRenderer = (AreaRenderer<? extends RendererProperties, AreaObjectModel>) (Renderer) RendererFactory
				.getInstance().createRenderer(RendererType.HATCH_LINE, areaRendererParams, modelEnviroment,
						null, true, null);

		// The renderer returned is a plain fill in the chosen colour with alpha 70.
		areaRendererParams = Arrays.asList(
				new Tupel<String, String>(PlainAreaRenderer.Parameters.COLOR.name(), PaintUtil.getColorString(color,
						false)), new Tupel<String, String>(PlainAreaRenderer.Parameters.ALPHA.name(), "70"));
		areaRenderer = (AreaRenderer<? extends RendererProperties, AreaObjectModel>) (Renderer) RendererFactory
				.getInstance().createRenderer(RendererType.PLAIN, areaRendererParams,
						modelEnviroment, null, true, null);
		return areaRenderer;

	}

	@Override
	protected <W extends RendererProperties, V extends RendererProperties, U extends RendererProperties> Collection<Tripel<AreaRenderer<U, DistributionOrderModel>, LineRenderer<V, DistributionOrderModel>, PointRenderer<W, DistributionOrderModel>>> getRenderersForModel(
			final DistributionOrderModel model, final int cycle, final boolean ignoreFilter) {
		// The ignoreFilter flag is not forwarded; the base method taking only model and cycle
		// supplies the renderers.
		return super.getRenderersForModel(model, cycle);
	}

	@Override
	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	/**
	 * Stored by reference. getGeomToPaint reads the map on every call and rebuilds the marked set,
	 * so changes to it take effect at the next paint.
	 */
	public void setObjectMarkHash(final Map<AreaLayerModel, Set<AreaObjectModel>> objectMarkHash) {
		this.objectMarkHash = objectMarkHash;
	}

	/**
	 * Makes the next getGeomToPaint transform again, then asks the navigator panel to repaint so
	 * the new polygon is drawn.
	 */
	public void clearCachedPolygon() {
		cachedPolygon = null;
		this.getNavigatorPanel().repaint(1l);
	}

	/**
	 * Cache key: the order's geometry, the relation manager's date, the ids of marked areas and
	 * the ids of all related areas.
	 */
	private static class CachedPolygon {

		/**
		 * Untransformed polygon from the base class, compared by identity in isRequestedPolygon.
		 */
		private ImmutablePolygonKind geom;
		/**
		 * Transformed polygon handed back on a cache hit.
		 */
		private ImmutablePolygonKind lastCutPolygon;
		private Date date;
		/**
		 * Only ids are kept, so areas are matched by getId rather than by object identity or
		 * equals.
		 */
		private Set<Long> markedAreaIds;
		private Set<Long> areaIds;

		public CachedPolygon(ImmutablePolygonKind geom, ImmutablePolygonKind lastCutPolygon, Date date,
				Collection<AreaObjectModel> markedAreas, Collection<AreaObjectModel> areas) {
			super();
			this.geom = geom;
			this.lastCutPolygon = lastCutPolygon;
			this.date = date;

			// Ids are collected into sets, so their order does not matter when they are compared
			// later.
			markedAreaIds = markedAreas.stream().map(a -> a.getId()).collect(Collectors.toSet());
			areaIds = areas.stream().map(a -> a.getId()).collect(Collectors.toSet());
		}

		public ImmutablePolygonKind getLastCutPolygon() {
			return lastCutPolygon;
		}

		public boolean isRequestedPolygon(ImmutablePolygonKind geom, Date date, Collection<AreaObjectModel> markedAreas,
				Collection<AreaObjectModel> areas) {
			// The geometry is immutable and replaced whole when it changes, so it is compared by
			// identity. EqualsBuilder treats two null dates as equal, so a null date can still hit
			// the cache.
			return geom == this.geom && new EqualsBuilder().append(date, this.date).isEquals()
					&& equals(markedAreas, markedAreaIds) 
					&& equals(areas, areaIds);
		}

		/**
		 * Equal when the sizes match and every area's id is in the set; e.g. areas with ids 3 and
		 * 7 match {3, 7} but not {3, 7, 9}.
		 */
		private boolean equals(Collection<AreaObjectModel> areas, Set<Long> ids) {
			if (areas.size() == ids.size()) {
				for (AreaObjectModel area : areas) {
					if (!ids.contains(area.getId())) {
						return false;
					}
				}
				return true;
			}

			return false;

		}
	}

	/**
	 * Takes effect on the next paint; while it is off, an existing cached polygon stays as it is.
	 */
	public void setConsiderMarked(boolean considerMarked) {
		this.considerMarked = considerMarked;
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
	}

	public TemporaryAreaObjectParcelRelationManager getTemporaryAreaObjectParcelRelationManager() {
		return dynamicConvexHullGeomExtractor.getTemporaryAreaObjectParcelRelationManager();
	}
}
