/*
 * Paints the area objects of a base-layer editor layer, taking parcel and subscription counts from
 * the temporary area–parcel relation manager instead of the superclass's sources. Public creation
 * goes through the static factory chain, which resolves the renderers, alpha and zoom limits from
 * the layer property prefix and then calls the protected constructor. Painting always uses the
 * polygon that the geometry extractor returns, whatever the zoom. Two flags, set on the first
 * paint and by callers, decide whether the background is ignored, and toggling overlap reduction
 * triggers a repaint.
 */
package de.alrevio.peppergis.simplebasearea.renderer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelation;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.PolygonGeomExtractor;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.ralsarix.swing.navigator.NavigatorPanel;

public class BaseLayerEditorAreaLayerRenderer extends AreaLayerRenderer {

	/**
	 * Kept here as well as in the superclass so that the count overrides can query current
	 * relations directly.
	 */
	private TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager;
	/**
	 * Stays true only until the first call of isIgnoreBackground, so only the very first paint
	 * ignores the background unconditionally.
	 */
	private boolean firstRun = true;
	private boolean ignoreBackgroundForced = false;

	protected BaseLayerEditorAreaLayerRenderer(String layername, GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> geo, double minUpp, double maxUpp , AreaRenderer<?,AreaObjectModel> areaRenderer, LineRenderer<?,AreaObjectModel> lineRenderer,Double maxShortCutUpp, boolean reduceGeom, ModelEnviroment modelEnviroment, DynamicConvexHullGeomExtractor geomExtractor, NavigatorPanel navigatorPanel, List<AreaAttributeValueDescriptorModel> overlayDescriptors, TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors, String layerPropertyPrefix, Integer maxAlpha) {
		super(layername, geo, minUpp, maxUpp, areaRenderer, lineRenderer, maxShortCutUpp, reduceGeom, modelEnviroment, geomExtractor, navigatorPanel, overlayDescriptors, temporaryAreaObjectParcelRelationManager, areaAttributeValueDescriptors, layerPropertyPrefix, maxAlpha);
		this.temporaryAreaObjectParcelRelationManager = temporaryAreaObjectParcelRelationManager;
	}

	@Override
	protected boolean isIgnoreBackground() {
		// Each call has a side effect: the first call returns true and clears firstRun. Later
		// calls return true only if the superclass or the forced flag says so. A call made only
		// for inspection would use up the first-run state.
		boolean ignore = super.isIgnoreBackground() || firstRun || ignoreBackgroundForced;
		firstRun = false;

		return ignore;
	}

	@Override
	protected ImmutablePolygonKind getGeomToPaint(AreaObjectModel area, double currentUpp) {
		// The zoom level currentUpp is ignored, so the same extractor polygon is painted at every
		// scale.
		return (ImmutablePolygonKind) ((PolygonGeomExtractor)getGeomExtractor()).getGeom(area);
	}

	@Override
	protected int getParcelCount(AreaObjectModel area) {
		// Asks for a single area and then reads that area's entry from the returned map. A missing
		// entry counts as zero parcels rather than failing.
		Map<AreaObjectModel, Collection<TemporaryAreaObjectParcelRelation>> rels = temporaryAreaObjectParcelRelationManager.getCurrentRelationsForAreas(Collections.singletonList(area));

		Collection<TemporaryAreaObjectParcelRelation> relations = rels.get(area);

		return relations == null ? 0 : relations.size();
	}

	@Override
	protected int getSubscriptionCount(AreaObjectModel area) {
		Map<AreaObjectModel, Collection<TemporaryAreaObjectParcelRelation>> relMap = temporaryAreaObjectParcelRelationManager.getCurrentRelationsForAreas(Collections.singletonList(area));

		Collection<TemporaryAreaObjectParcelRelation> rels = relMap.get(area);

		// An area with no current relations still goes to the subscription count, with an empty
		// parcel list.
		if(rels == null) {
			rels = Collections.emptyList();
		}

		List<ParcelModel> parcels = new ArrayList<ParcelModel>(rels.size());
		rels.forEach(r -> parcels.add(r.getParcel()));

		// The parcels come from the temporary relations, not from stored ones, so the count
		// follows the relations as they are being edited and uses the manager's date.
		return SubscriptionModelUtil.getSubscriptionCount(area, parcels, temporaryAreaObjectParcelRelationManager.getDate(), getModelEnviroment(), true, false, false);
	}

	/**
	 * Passes null for maxAlpha, so getMaxAlpha decides the alpha.
	 */
	private static BaseLayerEditorAreaLayerRenderer createBaseLayerEditorAreaLayerRenderer(String layername, GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> geo, DynamicConvexHullGeomExtractor geomExtractor, String layerPropertyPrefix , ModelEnviroment modelEnviroment, Double fMaxUpp, boolean reduceGeom, NavigatorPanel navigatorPanel, TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors) {
		return createBaseLayerEditorAreaLayerRenderer(layername, geo, geomExtractor, layerPropertyPrefix, modelEnviroment, fMaxUpp, null, reduceGeom, navigatorPanel, temporaryAreaObjectParcelRelationManager, areaAttributeValueDescriptors);
	}

	private static BaseLayerEditorAreaLayerRenderer createBaseLayerEditorAreaLayerRenderer(String layername, GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> geo, DynamicConvexHullGeomExtractor geomExtractor, String layerPropertyPrefix , ModelEnviroment modelEnviroment, Double fMaxUpp, Integer maxAlpha, boolean reduceGeom, NavigatorPanel navigatorPanel, TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors) {
		LineRenderer<? extends RendererProperties,AreaObjectModel> lineRenderer = getBorderLineRenderer(layerPropertyPrefix, modelEnviroment);

		// The alpha is resolved once and then handed to both fill renderers and to the
		// constructor, so they all work with the same value.
		maxAlpha = getMaxAlpha(maxAlpha);
		AreaRenderer<? extends RendererProperties,AreaObjectModel> markAreaRenderer = getMarkAreaRenderer(layerPropertyPrefix, modelEnviroment, maxAlpha);
		// The mark renderer is built first because the main area renderer is given it.
		AreaRenderer<? extends RendererProperties,AreaObjectModel> areaRenderer =  getAreaRenderer(layerPropertyPrefix, modelEnviroment, maxAlpha, markAreaRenderer);

		double minUpp = getMinUpp(layerPropertyPrefix);
		// fMaxUpp can be null. The public factory always passes null, leaving the limit to
		// getMaxUpp and the property prefix.
		double maxUpp = getMaxUpp(layerPropertyPrefix, fMaxUpp);
		double maxShortcutUpp = getMaxShortcutUpp(layerPropertyPrefix);

		// Only the descriptors chosen for hovering become the overlay list. The full collection is
		// still passed on separately.
		List<AreaAttributeValueDescriptorModel> descriptors = getDescriptorToHover(areaAttributeValueDescriptors);

		return new BaseLayerEditorAreaLayerRenderer(layername, geo, minUpp, maxUpp, areaRenderer , lineRenderer , maxShortcutUpp, reduceGeom, modelEnviroment, geomExtractor, navigatorPanel, descriptors, temporaryAreaObjectParcelRelationManager, areaAttributeValueDescriptors, layerPropertyPrefix, maxAlpha);
	}

	/**
	 * The only public entry point. It goes through both private overloads, so fMaxUpp and maxAlpha
	 * both arrive as null.
	 */
	public static BaseLayerEditorAreaLayerRenderer createBaseLayerEditorAreaLayerRenderer(String layername, GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> geo, DynamicConvexHullGeomExtractor geomExtractor, String layerPropertyPrefix , ModelEnviroment modelEnviroment, boolean reduceGeom, NavigatorPanel navigatorPanel, TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors) {
		return createBaseLayerEditorAreaLayerRenderer(layername, geo, geomExtractor, layerPropertyPrefix, modelEnviroment, null, reduceGeom, navigatorPanel, temporaryAreaObjectParcelRelationManager, areaAttributeValueDescriptors);
	}

	public void setReduceOverlappings(boolean reduceOverlappings){
		PolygonGeomExtractor<AreaObjectModel> geomExtractor = getGeomExtractor();

		boolean reduce = geomExtractor.isReduceOverlappings();

		// The extractor is updated and a repaint requested only when the value really changes,
		// which avoids redundant repaints.
		if(reduce != reduceOverlappings){
			geomExtractor.setReduceOverlappings(reduceOverlappings);
			// Swing merges this request into a repaint within one millisecond, so the new overlap
			// setting shows up on the next paint.
			getNavigatorPanel().repaint(1L);
		}
	}

	public boolean isReduceOverlappings(){
		return getGeomExtractor().isReduceOverlappings();
	}

	/**
	 * While true, every paint ignores the background regardless of firstRun or the superclass,
	 * until a caller resets it.
	 */
	public void setIgnoreBackgroundForced(boolean ignoreBackgroundForced) {
		this.ignoreBackgroundForced = ignoreBackgroundForced;
	}

}
