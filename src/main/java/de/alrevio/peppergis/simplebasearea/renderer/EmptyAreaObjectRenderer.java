/*
 * Draws only the area objects the caller places in its own set, ignoring the requested map window,
 * so what appears is controlled entirely through getAreas. The base class gets a plain area
 * renderer, no line or point renderer, and a MixedGeomExtractor that takes its overlap-reduction
 * flag from the layer's default setting.
 */
package de.alrevio.peppergis.simplebasearea.renderer;

import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.Geometries;
import de.alrevio.util.geo.swing.AbstractGeometryNavigatorStaticRenderer;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PlainAreaRenderer;
import de.alrevio.util.geo.swing.renderer.PointRenderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.util.Collection;
import java.util.HashSet;

import org.ralsarix.math.projection.Coordinate;

public class EmptyAreaObjectRenderer extends AbstractGeometryNavigatorStaticRenderer<AreaObjectModel, ImmutablePolygonKind, GeomExtractor<AreaObjectModel, ImmutablePolygonKind>> {

	/**
	 * A HashSet, so adding an object that is already equal to a member changes nothing; the set is
	 * handed out live by getAreas, and changes show up on the next getGeometries call.
	 */
	private  Collection<AreaObjectModel> areas = new HashSet<>();

	public EmptyAreaObjectRenderer(AreaLayerModel layer, TemporaryAreaObjectParcelRelationManager aprm) {
		super("area", createAreaRenderer(),  createLineRenderer() , createPointRenderer(), createGeomExtractor(layer, aprm) );
	}

	@Override
	protected Geometries<AreaObjectModel> getGeometries(Coordinate bottomLeft, Coordinate topRight, double upp) {
		// Bounds and units-per-pixel are not used: every object in the set is returned for every
		// viewport, wrapped around the live set.
		return new Geometries<AreaObjectModel>(areas);
	}

	@Override
	public int getSortOrder() {
		return 1000;
	}

	protected static AreaRenderer<? extends RendererProperties, AreaObjectModel> createAreaRenderer() {
		return new PlainAreaRenderer<>(null, 75, null);				
	}

	protected static LineRenderer<? extends RendererProperties, AreaObjectModel> createLineRenderer() {
		return null;
	}

	protected static PointRenderer<? extends RendererProperties, AreaObjectModel> createPointRenderer() {
		return null;
	}

	protected static MixedGeomExtractor createGeomExtractor(AreaLayerModel layer, TemporaryAreaObjectParcelRelationManager aprm) {
		// The layer id is turned into its decimal string to look up the default overlap-reduction
		// setting; a null layer or a null id throws a NullPointerException here.
		return new MixedGeomExtractor(aprm, AreaLayerRenderer.isDefaultReduceOverlappings( Long.toString( layer.getId().longValue())));
	}

	public Collection<AreaObjectModel> getAreas() {
		return areas;
	}
	


}
