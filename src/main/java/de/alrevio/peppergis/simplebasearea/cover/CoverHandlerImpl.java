/*
 * Computes a cover of area objects through the area caller and shows it on the editor's map in its
 * own renderer. The constructor builds that renderer over a static buckets model and adds it to
 * the navigator panel. calculateCover stores the result in coverage, refills the buckets, and adds
 * each result object to the editor's mark sets. clearCover empties both the field and the buckets.
 * createNewAreaFromCoverage reads the stored result through getCurrentCoverage, so it only has
 * something to merge after calculateCover has run.
 */
package de.alrevio.peppergis.simplebasearea.cover;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.PolygonGeomExtractor;
import de.alrevio.util.geo.model.StaticGeoObjectBucketsModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.OpenStreetmapViewFactory;

public class CoverHandlerImpl implements CoverHandler{
	
	/**
	 * Renderer that draws the cover; its buckets model is the StaticGeoObjectBucketsModel created
	 * in the constructor, which the casts in clearCover and calculateCover rely on.
	 */
	private AreaLayerRenderer areaLayerRenderer;
	
	/**
	 * Last computed cover, or null when none has been computed or it was cleared.
	 */
	private Collection<AreaObjectModel> coverage;
	
	private final BaseLayerEditorPanel baseLayerEditorPanel;
	public CoverHandlerImpl(BaseLayerEditorPanel baseLayerEditorPanel, int sortOrder,
			Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors) {
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		// Geometry comes straight from the object, and overlap reduction stays off because the
		// setter ignores its argument.
		PolygonGeomExtractor<AreaObjectModel> geomExtractor = new PolygonGeomExtractor<AreaObjectModel>(){
			@Override
			public ImmutablePolygonKind getGeom(AreaObjectModel object) {
				return object.getGeom();
			}
			@Override
			public void setReduceOverlappings(boolean b) {
			}
			@Override
			public boolean isReduceOverlappings() {
				return false;
			}};
		GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel = new StaticGeoObjectBucketsModel<>(geomExtractor,
				OpenStreetmapViewFactory.INSTANCE);
		areaLayerRenderer = AreaLayerRenderer.createDefaultAreaLayerRenderer("Cover", bucketsModel, geomExtractor, null,
				baseLayerEditorPanel.getModelEnviroment(), false,
				baseLayerEditorPanel.getNavigatorPanel(),
				baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager(), areaAttributeValueDescriptors);
		// Activated and registered at construction, so the cover layer is drawn from the start,
		// empty until a cover is calculated.
		areaLayerRenderer.setActive(true);
		this.baseLayerEditorPanel.getNavigatorPanel().addRenderer(areaLayerRenderer);
	}
	
	@Override
	public void clearCover(){
		coverage = null;
		StaticGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> staticGeoObjectBucketsModel = (StaticGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>) areaLayerRenderer
				.getBucketsModel();
		staticGeoObjectBucketsModel.clear();
	}
	
	@Override
	public Collection<AreaObjectModel> getCurrentCoverage(){
		// A missing cover is reported as an empty set, so callers never get null.
		if(coverage == null)
			return Collections.emptySet();
		// Returns a copy, so callers cannot change the stored cover; duplicate entries collapse in
		// the HashSet.
		return new HashSet<AreaObjectModel>(coverage);
	}
	
	@Override
	public void calculateCover(Collection<AreaObjectModel> areaObjects, AreaLayerModel targetLayer, Double percentage){
		Collection<AreaObjectModel> cover = baseLayerEditorPanel.getModelEnviroment().getAllCaller()
				.getAreaCaller().calculateCover(areaObjects, null, targetLayer, percentage);
		
		coverage = cover;
		StaticGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> staticGeoObjectBucketsModel = (StaticGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>) areaLayerRenderer
				.getBucketsModel();
		// Clears before adding, so the map shows only the latest cover and not an accumulation of
		// earlier ones.
		staticGeoObjectBucketsModel.clear();
		staticGeoObjectBucketsModel.addAll(cover);
		
		Map<AreaLayerModel, Set<AreaObjectModel>> objectMarkSetsHash = baseLayerEditorPanel.getObjectMarkSetsHash();
		// Each cover object joins the mark set of its own layer; objects whose layer has no entry
		// in the map are left unmarked.
		for(AreaObjectModel areaObjectModel: cover){
			Set<AreaObjectModel> set = objectMarkSetsHash.get(areaObjectModel.getAreaLayer());
			if(set != null)
				set.add(areaObjectModel);
		}
		
		baseLayerEditorPanel.updateSelectAreaObjectsInfo();
		// Requests a repaint within 10 ms so the new cover appears on the map.
		areaLayerRenderer.getPanel().repaint(10);
	}
	
	@Override
	public void createNewAreaFromCoverage(String shortcut, String displayName, AreaLayerModel targetLayer){
		// Everything up to finishTransaction forms a single undo step.
		this.baseLayerEditorPanel.getUndoManager().startTransaction();

		AreaObjectModel areaObject = new AreaObjectModelImpl();
		areaObject.setAreaLayer(targetLayer);
		areaObject.setShortcut(shortcut);
		areaObject.setDisplayname(displayName);

		Collection<AreaObjectModel> areaObjects = getCurrentCoverage(); ;

		// Geometries are collected in the same iteration order as areaObjects, so position i in
		// both lists refers to the same object.
		List<ImmutablePolygonKind> freeHands = new ArrayList<ImmutablePolygonKind>(areaObjects.size());
		for (AreaObjectModel areaObjectModel2 : areaObjects) {
			freeHands.add(areaObjectModel2.getGeom());
		}

		baseLayerEditorPanel.getModelEnviroment().getAllCaller().getAreaCaller().createAreaGeometryAdd(areaObject, areaObjects, freeHands,
				baseLayerEditorPanel.getModelEnviroment(), baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager());

		this.baseLayerEditorPanel.getUndoManager().finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.new.order"));

	}
	
}
